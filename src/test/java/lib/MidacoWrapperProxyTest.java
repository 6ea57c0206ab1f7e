/*
 * Loads, type-checks and initialises a VDM++ model once through the Overture interpreter, creates
 * and initialises an instance named w, then has each test evaluate an expression on w and compare
 * its printed form.
 */
package lib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.overture.interpreter.VDMPP;
import org.overture.interpreter.runtime.ClassInterpreter;

public class MidacoWrapperProxyTest
{
	private static ClassInterpreter interpreter;

	@BeforeClass
	public static void setUp() throws Exception {
		VDMPP vdmpp = new VDMPP();
		// The relative path resolves against the working directory.
		vdmpp.parse(Collections.singletonList(new File("MidacoWrapperProxy.vdmpp")));
		vdmpp.typeCheck();
		interpreter = vdmpp.getInterpreter();
		interpreter.init(null);
		interpreter.create("w", "new lib_MidacoWrapperProxy()");
		interpreter.execute("w.init()", null);
	}

	@Test
	public void solve() throws Exception {
		// The check compares strings, so number formatting matters.
		assertEquals("mk_(0.8, 1.4)",
				interpreter.execute("w.solve(mk_([2,1,1,3],[3,5]))", null).toString());
	}

	@Test
	public void calculate_f() throws Exception {
		assertEquals("mk_(2.0, 2.0)",
				interpreter.execute("w.calculate_f(mk_([0.5,2],[1,1],[2,5]))", null).toString());
	}
}
