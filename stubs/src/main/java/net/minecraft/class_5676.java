// Stand-in for Minecraft's CyclingButtonWidget (class_5676): not the game; just enough for the mod to run.
package net.minecraft;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_5676<T> extends class_339 {
    private final class_5677<T> kind;
    private final class_2561 optionText;
    private final class_5678<T> callback;
    private T value;

    private class_5676(class_5677<T> kind, int x, int y, int width, int height, class_2561 optionText, class_5678<T> callback) {
        super(x, y, width, height, optionText);
        this.kind = kind;
        this.optionText = optionText;
        this.callback = callback;
        value = kind.initialValue.get();
        updateMessage();
    }

    // On/off buttons show "label: ON"; other builders show only their value's text, which names the option itself
    public static class_5677<Boolean> method_32614(boolean initial) {
        // The game uses translated ON/OFF texts; this stub uses literal strings.
        class_5677<Boolean> b = new class_5677<>(v -> class_2561.method_43470(v ? "ON" : "OFF"), () -> initial);
        b.keyText = true;
        return b.method_32624(true, false);
    }

    public static <T> class_5677<T> method_75345(Function<T, class_2561> valueToText, Supplier<T> initialValue) {
        return new class_5677<>(valueToText, initialValue);
    }

    public T getValue() {
        return value;
    }

    @Override
    public void method_25306() {
        // Steps forward only; the game steps backward when Shift is held.
        value = kind.values.get((kind.values.indexOf(value) + 1) % kind.values.size());
        updateMessage();
        callback.onValueChange(this, value);
    }

    private void updateMessage() {
        String text = kind.valueToText.apply(value).getString();
        // The game prefixes the option text on every builder unless omitKeyText is called.
        method_25355(class_2561.method_43470(kind.keyText ? optionText.getString() + ": " + text : text));
    }

    public interface class_5678<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private final Supplier<T> initialValue;
        private List<T> values = List.of();
        private boolean keyText;

        class_5677(Function<T, class_2561> valueToText, Supplier<T> initialValue) {
            this.valueToText = valueToText;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5678<T> callback) {
            return new class_5676<>(this, x, y, width, height, optionText, callback);
        }
    }
}
