package unnamed;

import java.lang.reflect.Array;

/** A growable array of T: values holds the items, size how many are in use. */
public class IntList<T> {

	public T[] values;
	public int size = 0;

	@SuppressWarnings("unchecked")
	public IntList(Class<T> type) {
		values = (T[]) Array.newInstance(type, 8);
	}

	public void add(T value) {
		// When full, the capacity doubles, e.g. 8 to 16; the array never shrinks.
		if (size == values.length) {
			values = java.util.Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}

	public void set(int index, T value) {
		values[index] = value;
	}

	public boolean contains(T value) {
		for (int i = 0; i < size; i++) {
			if (values[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The array and its references stay; only size goes back to zero.
	 */
	public void clear() {
		size = 0;
	}
}
