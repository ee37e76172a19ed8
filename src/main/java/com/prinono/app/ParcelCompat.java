/*
 * Chooses how a ParcelReader is exposed as a Parcelable.Creator: from HONEYCOMB_MR2 onward
 * creation goes to CreatorFactory, and below that CreatorAdapter forwards each call to the reader.
 */
package com.prinono.app;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a ParcelReader into a Parcelable.Creator; the adapter is returned on older SDK levels.
 */
public class ParcelCompat
{

	///////////////////////////////////////////////////////////////////////////
	//                         public-static-methods
	///////////////////////////////////////////////////////////////////////////

	public static <T> Parcelable.Creator<T> createCompat(ParcelReader<T> delegate)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			return CreatorFactory.newCreator(delegate);
		}

		return new CreatorAdapter<T>(delegate);
	}

	///////////////////////////////////////////////////////////////////////////
	//                             internal
	///////////////////////////////////////////////////////////////////////////

	static class CreatorAdapter<T> implements Parcelable.Creator<T>
	{
		final ParcelReader<T> delegate;

		public CreatorAdapter(ParcelReader<T> delegate)
		{
			super();
			this.delegate = delegate;
		}

		@Override
		public T createFromParcel(Parcel source)
		{
			// The reader's two-argument createFromParcel always gets null as its second argument
			// through this adapter.
			return delegate.createFromParcel(source, null);
		}

		@Override
		public T[] newArray(int size)
		{
			return delegate.newArray(size);
		}
	}

}// end-class
