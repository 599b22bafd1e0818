/**
 * Keeps a growable stack of ints in an array, where m_index is both the element count and the next
 * free slot. push grows the array through setCapacity before writing. pop and peek return 0 when
 * the stack is empty, remove shifts later elements down, and clear resets the count and
 * reallocates at the initial length.
 */
public class CIntStack {
	private int[] m_stack; // 存储元素的数组
	private int m_length; // m_stack的初始长度
	private int m_index; // 索引

	public CIntStack(int size) {
		m_length = size;
		init();
	}

	public void init() {
		m_stack = new int[m_length];
	}

	/*
	 * 设置新容量
	 * 
	 * @param capacity
	 * 新容量
	 */
	public void setCapacity(int capacity) {
		int oldCapacity = m_stack.length;

		if (capacity > oldCapacity) {
			int[] oldData = m_stack;
			// Grows by half plus one, so a full 10-slot array becomes 16. If the request is larger
			// still, the requested size is used instead.
			int newCapacity = (oldCapacity * 3 >> 1) + 1;

			if (newCapacity < capacity) {
				newCapacity = capacity;
			}

			m_stack = new int[newCapacity]; // 增加数组的大小
			System.arraycopy(oldData, 0, m_stack, 0, oldData.length);
		}
	}

	/*
	 * 入栈操作
	 * 
	 * @param object
	 */
	public void push(int object) {
		setCapacity(m_index + 1);
		m_stack[m_index++] = object;
	}

	/*
	 * 移除指定位置的元素，后面的元素前移
	 */
	public void remove(int idx) {
		if (idx < 0 || idx > m_index - 1) {
			return;
		}

		for (int i = idx; i < m_index - 1; i++) {
			m_stack[i] = m_stack[i + 1];
		}

		// After the shift, the old top slot is zeroed and the count drops by one.
		m_stack[--m_index] = 0;
	}

	/*
	 * 出栈操作
	 */
	public int pop() {
		if (m_index > 0) {
			return m_stack[--m_index];
		} else {
			return 0;
		}
	}

	/**
	 * 取得栈顶元素（但不移除）
	 */
	public int peek() {
		if (m_index > 0) {
			return m_stack[m_index - 1];
		} else {
			return 0;
		}
	}

	/*
	 * 返回指定位置的元素
	 */
	public int at(int i) {
		return m_stack[i];
	}

	public void set(int idx, int val) {
		m_stack[idx] = val;
	}

	/*
	 * 返回栈中元素个数
	 */
	public int size() {
		return m_index;
	}

	public void clear() {
		m_index = 0;
		init();
	}
}
