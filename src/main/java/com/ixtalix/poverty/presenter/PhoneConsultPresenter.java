/*
 * Drives phone-consultation steps through PhoneConsultModel: completing a consultation with an
 * answer, listing consultations, and merging calls. Each step reports to one IPhoneConsultComplete
 * view. Completion and merging discard the model's result and only signal success, while the list
 * call passes its result on as a raw list.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PhoneConsultModel;
import com.ixtalix.poverty.view.expert.IPhoneConsultComplete;

import java.util.List;

public class PhoneConsultPresenter {
	private IPhoneConsultComplete view;
	private PhoneConsultModel model;

	public PhoneConsultPresenter(IPhoneConsultComplete view) {
		super();
		this.view = view;
		model=new PhoneConsultModel();
	}
	/**
	 * 完成电话咨询
	 * 
	 */
	public void completeConsult(String consultId,String answer){
		model.completePhoneConsult(consultId, answer, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The model's result object is ignored; only success is signalled.
				view.completeSuccess();
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 根据状态获取咨询列表
	 * @param consultId
	 */
	public void getConsultList(String expertId,String userId,String consultId){
		// The three ids go to the model unchanged and in the same order.
		model.getConsultList(expertId,userId, consultId, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				view.getConsultList((List)result);
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 合并电话
	 */
	public void mergeTel(String expertId,String consultId,String nowId){
		model.mergeTel(expertId, consultId, nowId, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// As with completion, the model's result is not passed on.
				view.mergeTelSuccess();
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
}
