package lib.util.pool;

import java.util.Vector;

/**
 * The ordered, index-addressed list of objects the config records use as their per-class pools
 * and child lists, and that the parsers pass down the handler chain. It answers both the list
 * names (get, remove, add, clear) and the Vector names (elementAt, removeElementAt, addElement,
 * removeAllElements).
 */
public class ObjectPool extends Vector<Object> {

  /**
   * The index of the first element that is the same object as obj (identity true) or equal to it
   * (identity false), or -1.
   */
  public int indexOf(Object obj, boolean identity) {
    for (int i = 0; i < size(); i++) {
      Object element = get(i);
      if (identity ? element == obj : (obj == null ? element == null : obj.equals(element))) {
        return i;
      }
    }
    return -1;
  }

  public Object removeIndex(int index) {
    return remove(index);
  }
}
