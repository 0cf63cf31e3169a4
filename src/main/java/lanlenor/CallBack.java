/*
 * Generic one-method callback: call takes a TArg and returns TRet.
 */
package lanlenor;

public abstract class CallBack<TRet, TArg> {
	public abstract TRet call(TArg data);
}
