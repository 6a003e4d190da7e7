/*
 * Carries string properties gathered for a trace event, such as text, position, page names, drag
 * values and source module, plus a map of sub-texts; copyNotEmptyValue produces a second instance
 * from them.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

public class SpecialProperty {

    public String text;
    public String contentDescription;
    public String position;
    public String index;
    /**
     * Defaults to the literal string "currPage", not null.
     */
    public String currPage = "currPage";
    public String prePage;
    public String cateGoryName;
    public String switchButton;
    public String dragStartValue;
    public String dragStopValue;
    public String vpIndex;
    public String srcModule;
    public String pageStayTime;
    public String pageShowNum;
    public String exploreType;
    public Map<String,String> subText;

    /**
     * Copies every field whatever its value, nulls and empty strings included, except vpIndex,
     * which stays null in the copy.
     */
    public SpecialProperty copyNotEmptyValue(){
        SpecialProperty specialProperty = new SpecialProperty();
        specialProperty.vpIndex = null;
        specialProperty.text = this.text;
        specialProperty.contentDescription = this.contentDescription;
        specialProperty.position = this.position;
        specialProperty.index = this.index;
        specialProperty.cateGoryName = this.cateGoryName;
        specialProperty.currPage = this.currPage;
        specialProperty.prePage = this.prePage;
        specialProperty.switchButton = this.switchButton;
        specialProperty.dragStartValue = this.dragStartValue;
        specialProperty.dragStopValue = this.dragStopValue;
        specialProperty.srcModule = this.srcModule;
        specialProperty.pageStayTime = this.pageStayTime;
        specialProperty.pageShowNum = this.pageShowNum;
        specialProperty.exploreType = this.exploreType;
        // The subText map is shared by reference, so changes to it show in both objects.
        specialProperty.subText = this.subText;
        return specialProperty;
    }

}
