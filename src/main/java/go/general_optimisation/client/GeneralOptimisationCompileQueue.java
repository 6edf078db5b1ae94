/*
 * Holds compile tasks keyed by section position and sends them to their builder on drain, boosted
 * sections first and then nearest. shouldBypassQueue lets up to 4 tasks a tick skip the queue, but
 * only while nothing is pending, so none overtakes a queued one. drain resets that allowance,
 * clears boosts, and sends up to 8 tasks, or 2 during a ChunkThrottle spike. Without a world every
 * pending task gets method_22782 and is dropped. isStalled flags a backlog left after 40 drains in
 * a row.
 */
package go.general_optimisation.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_846;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationCompileQueue {
	private static final int SENDS_PER_TICK = 8;
	private static final int SPIKE_SENDS_PER_TICK = 2;
	private static final int BYPASSES_PER_TICK = 4;
	private static final int OVERLOAD_SIZE = 256;
	private static final int STALL_TICKS = 40;
	/**
	 * Negating boosted sorts boosted entries (false) before the rest, then orders by ascending
	 * squared distance.
	 */
	private static final Comparator<Pending> SEND_ORDER = Comparator.comparing((Pending pending) -> !pending.boosted())
		.thenComparingDouble(Pending::distanceSquared);

	private static final Map<Long, Pending> PENDING = new HashMap<>();
	/**
	 * A boost is consumed by the next enqueue of that section in the same tick, and is dropped at
	 * drain otherwise.
	 */
	private static final Set<Long> BOOSTED = new HashSet<>();
	private static int bypassesRemaining = BYPASSES_PER_TICK;
	private static int ticksQueued;

	private GeneralOptimisationCompileQueue() {
	}

	public static void boost(long sectionPos) {
		BOOSTED.add(sectionPos);
	}

	public static boolean shouldBypassQueue(class_846 builder) {
		if (!PENDING.isEmpty() || bypassesRemaining <= 0) {
			return false;
		}
		bypassesRemaining--;
		return true;
	}

	public static void enqueue(class_846 builder, class_846.class_851.class_4577 task, double distanceSquared, long sectionPos) {
		Pending replaced = PENDING.put(sectionPos, new Pending(builder, task, distanceSquared, sectionPos, BOOSTED.remove(sectionPos)));
		// Re-enqueuing the same task object keeps it; a different one replaces it, and the old one
		// gets method_22782.
		if (replaced != null && replaced.task() != task) {
			replaced.task().method_22782();
		}
	}

	public static void drain(boolean worldLoaded) {
		bypassesRemaining = BYPASSES_PER_TICK;
		BOOSTED.clear();
		if (!worldLoaded || PENDING.isEmpty()) {
			PENDING.values().forEach(pending -> pending.task().method_22782());
			PENDING.clear();
			ticksQueued = 0;
			return;
		}
		int limit = GeneralOptimisationChunkThrottle.isSpikeActive() ? SPIKE_SENDS_PER_TICK : SENDS_PER_TICK;
		// Sorting a copy lets entries be removed from PENDING inside the loop.
		List<Pending> ordered = new ArrayList<>(PENDING.values());
		ordered.sort(SEND_ORDER);
		int sent = 0;
		for (Pending pending : ordered) {
			if (sent >= limit) {
				break;
			}
			PENDING.remove(pending.sectionPos());
			pending.builder().method_22756(pending.task());
			sent++;
		}
		ticksQueued = PENDING.isEmpty() ? 0 : ticksQueued + 1;
	}

	public static boolean isOverloaded() {
		return PENDING.size() > OVERLOAD_SIZE;
	}

	public static boolean isStalled() {
		return !PENDING.isEmpty() && ticksQueued >= STALL_TICKS;
	}

	private record Pending(class_846 builder, class_846.class_851.class_4577 task, double distanceSquared, long sectionPos, boolean boosted) {
	}
}
