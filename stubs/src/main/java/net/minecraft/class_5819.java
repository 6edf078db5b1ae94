// Stand-in for Minecraft's Random (class_5819), not the game.
package net.minecraft;

public interface class_5819 {
    int nextInt(int bound);

    double nextDouble();

    /**
     * Unlike the game, nothing guards concurrent use.
     */
    static class_5819 create(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
