/*
 * Holds two methods that take an OnResultListener; both bodies are empty.
 */
package com.ixtalix.poverty.model;

public class PoorPepleModel {


	public void findPoorPeople(OnResultListener listener){

	}


	public void findExpert(OnResultListener listener){

	}


}
