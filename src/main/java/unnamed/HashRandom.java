package unnamed;

public class HashRandom {
  public int seed = 0;

  public HashRandom() {
    // Without an engine instance the seed stays 0.
    GameEngine gameEngine = GameEngine.instance;
    if (gameEngine != null)
      setSeed((int) gameEngine.getTimeSeconds());
  }

  /**
   * Integer-hash based generator: hashes the current seed, stores the result as
   * the new seed and returns a value in the range [0, 32768].
   */
  public int nextValue() {
    int z = seed;
    z = z ^ 0x3D ^ (z >> 16);
    z = z + (z << 3);
    z = z ^ (z >> 4);
    z = z * 0x27d4eb2d;
    z = z ^ (z >> 15);
    if (z < 0)
      z = -z;
    seed = z;
    return seed % 0x8001;
  }

  public int nextBelow(int max) {
    return (int) (nextFloat() * max);
  }

  public int nextInRange(int min, int max) {

    // The +1 makes max inclusive: nextInRange(1, 6) yields 1 to 6.
    return min + (int) (nextFloat() * (max - min + 1));
  }

  public float nextFloat() {
    // Dividing by 32769, one more than the largest nextValue, keeps the result below 1.0
    // (32768/32769 ≈ 0.99997).
    return nextValue() / 32769f;
  }

  public void setSeed(int seed) {
    this.seed = seed;
  }
}
