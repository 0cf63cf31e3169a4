package lanlenor;

import java.util.HashMap;
import java.util.Map;

/**
 * The user object of a tree menu entry: its text and menu id. Each created object is kept by id.
 */
public class MainTreeMenuNodeObject {
	private static final Map<Integer, MainTreeMenuNodeObject> byId = new HashMap<>();

	private final String nodeText;
	private final int nodeId;

	private MainTreeMenuNodeObject(String nodeText, int nodeId) {
		this.nodeText = nodeText;
		this.nodeId = nodeId;
	}

	public static MainTreeMenuNodeObject create(String text, int id) {
		MainTreeMenuNodeObject o = new MainTreeMenuNodeObject(text, id);
		byId.put(id, o);
		return o;
	}

	public static MainTreeMenuNodeObject getById(int id) {
		return byId.get(id);
	}

	public int getNodeId() {
		return nodeId;
	}

	public String getNodeText() {
		return nodeText;
	}

	@Override
	public String toString() {
		return nodeText;
	}
}
