/*
 * Bridges the Overture VDM interpreter to a native library. init() loads the DLL, then solve and
 * calculate_f unpack a tuple of real sequences into double arrays, call the matching native
 * routine, and wrap the returned doubles back into a tuple of reals. init() must run first,
 * because the native methods resolve only after the library is loaded.
 */
package lib;

import java.io.File;
import java.io.Serializable;

import org.overture.interpreter.values.RealValue;
import org.overture.interpreter.values.TupleValue;
import org.overture.interpreter.values.Value;
import org.overture.interpreter.values.ValueList;
import org.overture.interpreter.values.VoidValue;

public class MidacoWrapperProxy implements Serializable
{
	private static final long serialVersionUID = 1L;

	File path = null;

	// native entry points, provided by the library loaded in init()
	public static native double[] calcf(double[] dx, double[] y,
			double[] targets);

	public static native double[] solve(double[] K, double[] f);

	public Value init() {

		// The DLL is looked up beside the working directory, under its parent's lib folder; for
		// example, user.dir /a/b/run gives /a/b/lib/MidacoWrapperDll.dll.
		path = new File(new File(System.getProperty("user.dir")).getParentFile()
				+ File.separator + "lib" + File.separator + "MidacoWrapperDll.dll");

		System.load(path.toString());

		return new VoidValue();
	}

	public Value solve(Value val) throws Exception {
		double[] res = null;
		ValueList list = val.tupleValue(null);
		// Only a pair (K, f) is converted; each element must be a sequence of reals.
		if (list.size() == 2) {
			ValueList K = list.get(0).seqValue(null);
			ValueList f = list.get(1).seqValue(null);

			double[] KArr = new double[K.size()];
			for (int i = 0; i < K.size(); i++) {
				KArr[i] = K.get(i).realValue(null);
			}

			double[] fArr = new double[f.size()];
			for (int i = 0; i < f.size(); i++) {
				fArr[i] = f.get(i).realValue(null);
			}

			res = solve(KArr, fArr);
		}
		return new TupleValue(getValueList(res));
	}

	public Value calculate_f(Value val) throws Exception {
		double[] res = null;
		ValueList list = val.tupleValue(null);

		// The three sequences are read in the fixed order dx, y, targets, which is the argument
		// order calcf receives.
		if (list.size() == 3) {
			ValueList dx = list.get(0).seqValue(null);
			ValueList y = list.get(1).seqValue(null);
			ValueList targets = list.get(2).seqValue(null);

			double[] dx_ = new double[dx.size()];
			for (int i = 0; i < dx.size(); i++) {
				dx_[i] = dx.get(i).realValue(null);
			}

			double[] y_ = new double[y.size()];
			for (int i = 0; i < y.size(); i++) {
				y_[i] = y.get(i).realValue(null);
			}

			double[] targets_ = new double[targets.size()];
			for (int i = 0; i < targets.size(); i++) {
				targets_[i] = targets.get(i).realValue(null);
			}

			res = calcf(dx_, y_, targets_);

		}
		return new TupleValue(getValueList(res));
	}

	/**
	 * Keeps the native result's order, one RealValue per double.
	 */
	private static ValueList getValueList(double[] arr) throws Exception {
		ValueList list = new ValueList();
		for (double entry : arr) {
			list.add(new RealValue(entry));
		}

		return list;
	}

}
