// Stand-in for the maker's common library (not available): a value passed by reference.
package com.mindfusion.common;

public class ByRef<T>
{
	private T value;

	public ByRef()
	{
	}

	public ByRef(T value)
	{
		this.value = value;
	}

	public T get()
	{
		return value;
	}

	public void set(T value)
	{
		this.value = value;
	}
}
