/*
 * Reads a class_7764 contents object out of a class_7764.class_12298 animator by reflection. Both
 * fields are looked up once, on first use, and cached. If the lookup fails it is logged once and
 * stays failed, so getContents returns null and isAvailable returns false from then on.
 */
package go.general_optimisation.client;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7764;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class SpriteAnimatorIntrospection {
	private static final Logger LOGGER = LoggerFactory.getLogger("general_optimisation");
	private static Resolution resolution;
	private static boolean resolved;

	private SpriteAnimatorIntrospection() {
	}

	public static class_7764 getContents(class_7764.class_12298 animator) {
		Resolution activeResolution = getResolution();
		if (activeResolution == null) {
			return null;
		}

		try {
			// Two reads: the animator's animation field, then that object's field_28469, cast to
			// class_7764.
			Object animation = activeResolution.animationField().get(animator);
			return (class_7764)activeResolution.contentsField().get(animation);
		} catch (IllegalAccessException exception) {
			LOGGER.warn("Animated texture optimisation disabled: sprite introspection access failed", exception);
			return null;
		}
	}

	public static boolean isAvailable() {
		return getResolution() != null;
	}

	private static Resolution getResolution() {
		if (!resolved) {
			// The resolved flag is set even when resolve returns null, so a failed lookup is not
			// retried or logged again.
			resolution = resolve();
			resolved = true;
		}

		return resolution;
	}

	private static Resolution resolve() {
		try {
			Field animationField = resolveAnimationField();
			Field contentsField = resolveField(animationField.getType(), "field_28469");
			return new Resolution(animationField, contentsField);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			LOGGER.warn("Animated texture optimisation disabled: failed to resolve sprite animator internals", exception);
			return null;
		}
	}

	// The game's names are intermediary: the animation is the animator's field whose type holds the contents field
	private static Field resolveAnimationField() throws ReflectiveOperationException {
		// The first declared field whose type declares field_28469 is taken; resolve then reads
		// the contents field from that field's type.
		for (Field field : class_7764.class_12298.class.getDeclaredFields()) {
			for (Field inner : field.getType().getDeclaredFields()) {
				if (inner.getName().equals("field_28469")) {
					return resolveField(class_7764.class_12298.class, field.getName());
				}
			}
		}
		throw new NoSuchFieldException("sprite animation in " + class_7764.class_12298.class.getName());
	}

	private static Field resolveField(Class<?> owner, String name) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		// Needed so that Field.get can read the field even when it is not public.
		field.setAccessible(true);
		return field;
	}

	@Environment(EnvType.CLIENT)
	private record Resolution(Field animationField, Field contentsField) {
	}
}
