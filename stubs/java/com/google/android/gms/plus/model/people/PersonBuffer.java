// Stand-in for Google+ people's result buffer.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {
	private List<Person> mPeople;

	public PersonBuffer(List<Person> iPeople) {
		mPeople = new ArrayList<Person>(iPeople);
	}

	public int getCount() {
		return mPeople.size();
	}

	public Person get(int iIndex) {
		return mPeople.get(iIndex);
	}

	public void close() {
		mPeople = null;
	}
}
