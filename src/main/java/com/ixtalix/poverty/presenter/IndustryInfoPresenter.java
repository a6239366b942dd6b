/*
 * Forwards industry-information requests to the industry and expert models and hands each
 * asynchronous result or error message to a view. The constructor decides which view exists. The
 * list, category and enterprise-name calls report to the IIndustryInfo view, and the detail call
 * reports to the IIndustryDetail view. So a presenter serves only the calls that match the view it
 * was built with. Each presenter creates its own IndustryModel and ExpertModel instances.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.bean.MIndustryInfo;
import com.ixtalix.poverty.model.ExpertModel;
import com.ixtalix.poverty.model.IndustryModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.IIndustryInfo;
import com.ixtalix.poverty.view.industry.IIndustryDetail;

import java.util.List;

public class IndustryInfoPresenter {

	/**
	 * Set only by the IIndustryInfo constructor and stays null when the detail constructor is
	 * used.
	 */
	private IIndustryInfo view;
	private  IndustryModel model;
	private ExpertModel expertModel;
	/**
	 * Set only by the IIndustryDetail constructor.
	 */
	private IIndustryDetail detailView;
	
	public IndustryInfoPresenter(IIndustryInfo view) {
		super();
		this.view = view;
		model=new IndustryModel();
		expertModel=new ExpertModel();
	}
	public IndustryInfoPresenter(IIndustryDetail view) {
		super();
		this.detailView = view;
		model=new IndustryModel();
		expertModel=new ExpertModel();
	}
	/**
	 * 获取遍布的产业资讯
	 * @param page
	 * @param industry_name
	 */
	public void loadIndustrys(int page,String industry_name,String enterprise_name){
		// The page number is captured by the callback and passed back unchanged, so the view
		// receives it together with the list it belongs to.
		model.loadIndustrys(page, industry_name,enterprise_name, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The cast is unchecked, so the model must deliver a List of MIndustryInfo.
				view.loadIndustryInfos((List<MIndustryInfo>)result, page);
			}
			
			@Override
			public void onError(String msg) {
				view.loadIndustryInfosError(msg);
			}
		});
	}
	/**
	 * 获取产业咨询分类
	 */
	public void dustryCategory(){
		expertModel.dustryCategory(new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// Errors here go to the generic onError, while loadIndustrys uses the
				// list-specific loadIndustryInfosError.
				view.loadDustryCategory((List)result);
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 根据产业或者技术查询企业名称
	 * @param keyword
	 */
	public void loadEnterpriceName(String keyword) {
		model.findEnterpriceNameByIndustry(keyword, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				view.loadEnterpriseName((List)result);
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 获取产业资讯的详情
	 * @param id
	 */
	public void loadIndustryDeital(String id){
		model.loadIndustryDetail(id, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The model must deliver a single MIndustryInfo; any other type fails this cast.
				detailView.loadIndustryDetail((MIndustryInfo)result);
			}
			
			@Override
			public void onError(String msg) {
				detailView.onError(msg);
			}
		});
	}

}
