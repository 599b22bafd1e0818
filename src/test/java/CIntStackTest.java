/*
 * Pushes five values onto a stack built with 2, then checks removal by index, ignored out-of-range
 * removals, and 0 from pop and peek once empty.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CIntStackTest {
	@Test
	public void growsRemovesAndEmpties() {
		CIntStack stack = new CIntStack(2);
		for (int i = 1; i <= 5; i++) {
			stack.push(i);
		}
		assertEquals(5, stack.size());

		// Removes the value 2 at index 1, leaving 1 3 4 5, so indexes 4 and -1 are both out of
		// range.
		stack.remove(1);
		stack.remove(4);
		stack.remove(-1);
		assertEquals(4, stack.size());
		assertEquals(3, stack.at(1));
		assertEquals(5, stack.pop());
		assertEquals(4, stack.peek());

		stack.clear();
		assertEquals(0, stack.size());
		assertEquals(0, stack.pop());
		assertEquals(0, stack.peek());
	}
}
