package lanlenor;

import java.util.LinkedList;
import java.util.List;

/**
 * Most recently used items, newest first, at most MAX_SIZE of them.
 */
public class MRUList<T> {
	private static final int MAX_SIZE = 10;
	private final LinkedList<T> list = new LinkedList<>();

	public List<T> getList() {
		return list;
	}

	public void store(T item) {
		list.remove(item);
		list.addFirst(item);
		if (list.size() > MAX_SIZE) {
			list.removeLast();
		}
	}
}
