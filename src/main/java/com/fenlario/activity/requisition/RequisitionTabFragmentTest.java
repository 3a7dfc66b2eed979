/*
 * Shows a paged list of requisitions of one of four kinds, chosen from a popup under the title
 * bar. onCreateView builds the list, title bar and popup, then loads page 1. onLoad asks for the
 * next page, and choosing a kind or coming back from a detail screen with RESULT_OK starts again
 * from page 1. Each load sends requestType, a page size of 10 and currentPage to getApplyList, and
 * the callback appends the returned items to dataList, which the adapter shares. loadGeneration
 * and lastRequestType decide whether a response is dropped or first clears the list, and tapping a
 * row opens RequisitionDetailActivity for a result.
 */
package com.fenlario.activity.requisition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.fenlario.model.requisiton.RequrtionModel;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.MyListViewUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class RequisitionTabFragmentTest extends BaseFragment implements MyListViewUtils.LoadListener{
    /**
     * Request code for the detail screen; onActivityResult reloads the list only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_DETAIL = 1;
    private ImageView arrowImage;
    private TextView mTitleTv;

    /**
     * Index of the chosen popup entry, 0 to 3; selectType maps it to requestType, and openDetail
     * passes it and its code from getType to the detail screen.
     */
    protected int mCurrentPosition;
    private int mScreenWidth;

    private PopupWindow popupWindow;
    private View mContentView;
    private View popupView;
    private MyListViewUtils listView;
    private RequrstionTabAdapter adapter;

    static final String TAG = "RequisitionTabFragment";

    // 当前请求的类型与上一次请求的类型，不同时清空列表
    private int requestType = 2;
    /**
     * -1 matches no requestType, so setting lastRequestType to it makes the next accepted response
     * clear the list before adding its items.
     */
    private int lastRequestType = 2;
    // Raised whenever the list starts over; responses of earlier requests are then ignored.
    private int loadGeneration = 0;
    /**
     * Page numbers start at 1. selectType and a detail reload reset this to 1, and onLoad raises it before each
     * further request.
     */
    private int currentPage = 1;
    /**
     * Codes by popup position, in the same order selectType assigns requestType: position 0 is
     * "2", 1 is "1", 2 is "3" and 3 is "4".
     */
    private List<String> typeCodes = new ArrayList<>();//各选项对应的类型编码
    /**
     * Backing list shared with the adapter; handleResponse clears it when a new load sequence
     * begins, appends each page to it and then notifies the adapter.
     */
    private List<RequrtionModel.MyCopyList> dataList = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 记录屏幕宽度，用于居中显示弹窗
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.requisition_layout, container, false);
        listView = (MyListViewUtils) mContentView.findViewById(R.id.listView);
        listView.setInteface(this);
        // The adapter is built on dataList itself, so later changes to dataList show after
        // notifyDataSetChanged.
        adapter = new RequrstionTabAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        // initTitleBar sets mTitleTv and arrowImage, which selectType and the popup's dismiss
        // listener use later.
        initTitleBar();
        initPopup();

        // First load with requestType 2 and page 1; lastRequestType is also 2, so this response is
        // appended to the empty list without the clearing step.
        loadRequisitions();

        // typeCodes is read only when a row is tapped, so filling it after the first load call is
        // enough.
        typeCodes.add("2");
        typeCodes.add("1");
        typeCodes.add("3");
        typeCodes.add("4");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, which the adapter shows in the same
                // order.
                RequrtionModel.MyCopyList myCopyList = dataList.get(position);
                RequisitionMaster requisitionMaster = new RequisitionMaster();
                requisitionMaster.setSponsorId(myCopyList.sponsorId);
                requisitionMaster.setId(myCopyList.id);
                requisitionMaster.setTaskId(myCopyList.taskId);
                requisitionMaster.setFlowFormId(myCopyList.flowFormId);
                requisitionMaster.setProcessId(myCopyList.processId);
                requisitionMaster.setSponsorphotoUrl(myCopyList.sponsorphotoUrl);
                requisitionMaster.setCreatorPhotoUrl(myCopyList.creatorPhotoUrl);
                requisitionMaster.setCreator(myCopyList.creator);
                requisitionMaster.setCreateTime(myCopyList.createTime);
                openDetail(requisitionMaster);
            }
        });

        return mContentView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, so after page 3 has loaded the next call asks for
        // page 4.
        currentPage+=1;
        loadRequisitions();
    }

    @Override
    public void PullLoad() {

    }

    /******************************************************
     * 获取申请，批复列表
     *******************************************************/
    public void loadRequisitions(){

        // Generation at the time of the call; a response is used only if no selectType or detail
        // reload has raised loadGeneration since, so a late answer for an older sequence cannot
        // land in the new list.
        final int generation = loadGeneration;
        Callback callback = new Callback<Object>() {
            @Override
            public void success(Object model, Response response) {
                handleResponse(((RequrtionModel) model), response);
            }

            private void handleResponse(RequrtionModel model, Response response) {
                if(generation != loadGeneration){
                    return;
                }
                // True on the first accepted response after selectType or a detail reload set
                // lastRequestType to -1; the list is emptied and lastRequestType catches up so
                // that later pages append.
                if(requestType != lastRequestType){
                    dataList.clear();
                    lastRequestType = requestType;
                    // Whatever its earlier value, stackFromBottom ends false here; when it was
                    // false it is first flipped to true and then back.
                    if(listView.isStackFromBottom() == false){
                        listView.setStackFromBottom(true);
                    }
                    listView.setStackFromBottom(false);
                }
                // Only the first non-null list is used, in the order mycopylist, mycreatelist,
                // myhasauditlist, myauditlist; if all are null nothing is added, but the adapter
                // is still notified and loadComplete still runs.
                if(model.mycopylist!=null){
                    for (RequrtionModel.MyCopyList data : model.mycopylist){
                        dataList.add(data);
                    }
                }else if(model.mycreatelist!=null){
                    for (RequrtionModel.MyCopyList data : model.mycreatelist){
                        dataList.add(data);
                    }
                }
                else if(model.myhasauditlist!=null){
                    for (RequrtionModel.MyCopyList data : model.myhasauditlist){
                        dataList.add(data);
                    }
                }
                else if(model.myauditlist!=null){
                    for (RequrtionModel.MyCopyList data : model.myauditlist){
                        dataList.add(data);
                    }
                }
                adapter.notifyDataSetChanged();
                listView.loadComplete();
                if(model.orderPage!=null){
                    LogCatUtil.logMessage("totalPages="+(currentPage > model.orderPage.totalPages));
                    // Example: with totalPages 3, the response for page 4 gives currentPage 4 > 3
                    // and the "all loaded" toast shows; the response for page 3 itself does not.
                    if(currentPage > model.orderPage.totalPages){
                        ToastUtil.showText("已加载全部");
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // On failure dataList is left as it was; only a toast shows, the progress dialog
                // is dismissed and the list's loading state ends.
                ToastUtil.show(R.string.get_failed_please_check);
                dismissProgressDialog();
                listView.loadComplete();

            }
        };
        // The page size is fixed at 10; requestType selects the kind, one of 2, 1, 3 or 4 as set
        // by selectType.
        CCPlusAPI.getInstance().getApplyList(requestType, 10, currentPage, callback);
    }

    /*************************************************
     * 初始化切换条目的pupwindow
     *************************************************/
    private void initPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.requisition_popup_tab, null, true);
        // The popup is 180 dp wide; showPopup reads this width back through getWidth to center it.
        popupWindow = new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so a touch outside closes it and
        // runs the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On every dismiss the arrow turns back to pointing down, black on a light status
                // bar and white otherwise.
                if (StatusBarUtil.isLightStatusBar(getActivity())) {
                    arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
                } else {
                    arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
        // All four entries share popupClickListener, which tells them apart by view id.
        popupView.findViewById(R.id.requisition_popup_approveto).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_from).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_copyto).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_has).setOnClickListener(popupClickListener);

        // Matches the starting requestType of 2, which selectType gives to position 0.
        popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);//默认第一个被选择
    }

    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Positions follow the entry order used by selectType and typeCodes; a click on any
            // other id leaves mCurrentPosition unchanged but still reloads.
            if (id == R.id.requisition_popup_approveto) {
                mCurrentPosition = 0;
            } else if (id == R.id.requisition_popup_from) {
                mCurrentPosition = 1;
            } else if (id == R.id.requisition_popup_copyto) {
                mCurrentPosition = 2;
            } else if (id == R.id.requisition_popup_has) {
                mCurrentPosition = 3;
            }

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // selectType reloads even when the entry already chosen is clicked again, starting
            // over from page 1.
            selectType();
        }
    };

    /*********************************************
     * 选择申请或批复或抄送类型
     ********************************************/
    private void selectType() {
        // Each case sets the title, marks only its own entry as selected and sets requestType:
        // position 0 gives 2, 1 gives 1, 2 gives 3 and 3 gives 4.
        switch (mCurrentPosition) {
            case 0:
                mTitleTv.setText(R.string.requisition_interpose_type_approveto);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                requestType = 2;
                break;
            case 1:
                mTitleTv.setText(R.string.requisition_interpose_type_from);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                requestType = 1;
                break;
            case 2:
                mTitleTv.setText(R.string.requisition_interpose_type_copyto);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                requestType = 3;
                break;
            case 3:
                mTitleTv.setText(R.string.requisition_interpose_type_has);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(true);
                requestType = 4;
                break;
        }
        // Raising loadGeneration drops responses still on the way, lastRequestType -1 makes the
        // next response clear the list, and the page goes back to 1, all before the new request is
        // sent.
        loadGeneration++;
        lastRequestType = -1;
        currentPage = 1;
        loadRequisitions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理成功返回的结果
        if (resultCode != getActivity().RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_DETAIL: {
                // The list is cleared and reloaded from page 1 for the current requestType.
                loadGeneration++;
                lastRequestType = -1;
                currentPage = 1;
                loadRequisitions();
            }
            break;

            default:

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*********************************************
     * 显示PopupWindow
     *********************************************/
    private void showPopup(View parent) {
        // Example: a 1080 px screen and a 540 px popup give -270 + 540 = 270, so the popup's left
        // edge sits 270 px right of the anchor's left edge, and with a title bar starting at x 0
        // its middle is the screen's middle; 6 px is the gap below the anchor.
        int mius = (-popupWindow.getWidth() / 2) + (mScreenWidth / 2);
        popupWindow.showAsDropDown(parent, mius, 6);
    }

    /*******************************************
     * 初始化titleBar
     ******************************************/
    private void initTitleBar() {

        final TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
        LinearLayout titleLl = titleBar.getTitleLl();
        mTitleTv = titleBar.getTitleTv();
        arrowImage = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        arrowImage.setVisibility(View.VISIBLE);
        if (StatusBarUtil.isLightStatusBar(getActivity())) {
            arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
        } else {
            arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
        }

        titleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After showPopup, the arrow is chosen from whether the popup is now showing, up
                // if it is, in the color that fits the status bar.
                showPopup(titleBar);
                if (popupWindow.isShowing()) {
                    if (StatusBarUtil.isLightStatusBar(getActivity())) {
                        arrowImage.setImageResource(R.drawable.ic_arrow_black_up);
                    } else {
                        arrowImage.setImageResource(R.drawable.ic_arrow_white_up);
                    }
                } else {
                    if (StatusBarUtil.isLightStatusBar(getActivity())) {
                        arrowImage.setImageResource(R.drawable.ic_arrow_black_down);
                    } else {
                        arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
                    }
                }
            }
        });
        TextView rightBtn = titleBar.getRightBtn();
        rightBtn.setText("新增");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The URL is BASE_URL plus a fixed path; it gets auth parameters only if it
                // contains needToken=1, otherwise appendFixedAppParams adds the app parameters.
                String url = CCPlusAPI.BASE_URL + "/mobile/applyandaudit/forward.do";
                intent.putExtra("url_title", "新增");
                if (url.contains("needToken=1")) {
                    intent.putExtra("url_url", HttpApi.appendAuthParams(url));
                } else {
                    intent.putExtra("url_url", HttpApi.appendFixedAppParams(url));
                }
                startActivity(intent);
            }
        });
    }

    /**
     * The row goes as JSON under "data", its code under "type" and the popup position under
     * "position"; the result comes back under REQUEST_DETAIL, where RESULT_OK reloads the list.
     */
    private void openDetail(RequisitionMaster requisitionMaster) {
        Intent intent = new Intent(getActivity(), RequisitionDetailActivity.class);
        intent.putExtra("data", JSonUtils.toJson(requisitionMaster));
        intent.putExtra("type", getType());
        intent.putExtra("position", mCurrentPosition);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * An out-of-range position falls back to "2", the same code position 0 maps to.
     */
    private String getType() {
        if (mCurrentPosition >= 0 && mCurrentPosition < typeCodes.size()) {
            return typeCodes.get(mCurrentPosition);
        }
        return "2";
    }
}
