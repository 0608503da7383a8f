/*
 * Lists app languages in a RecyclerView and switches the language after the user confirms in a
 * dialog. Each row is bound from the localized languages string array plus a fixed table of native
 * names, and the row equal to selectedLanguage is checked. Confirming a row sets and applies the
 * language through ServiceManager, reloads the array so the labels follow the new language,
 * rebinds the rows and logs an analytics event. When the user leaves through the back key or the
 * toolbar's left button, a LanguageBean is posted only if the selected index differs from the one
 * at start.
 */
package com.king.weather.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.BaseActivity;
import com.king.common.base.ui.adapter.BaseAdapter;
import com.king.common.base.ui.viewholder.BaseViewHolder;
import com.king.common.bus.EventBus;
import com.king.common.util.ServiceManager;
import com.king.common.ui.dialog.CommonDialog;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LanguageBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class LanguageSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar_layout) LinearLayout mToolbarLayout;

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.language_recycler)RecyclerView mLanguageRecycler;

    /**
     * Reloaded after each change so the row labels appear in the newly applied language.
     */
    List<String> languages;
    /**
     * Row index of the active language; moved only by a confirmed dialog and compared with
     * initialLanguage on exit.
     */
    int selectedLanguage;
    int initialLanguage;
    LanguageAdapter adapter;

    /**
     * Indexed by row position. Entry 0 is never shown, because row 0 uses its localized label
     * instead, so this array needs at least as many entries as R.array.languages.
     */
    String[] languageNames = new String[]{"","简体中文", "繁体中文","English","日本語","Deutsch","русский"};

    @Override protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override protected void initView() {
        fitStatusBar(mToolbarLayout);

        // Both start from the same index, so no event is posted unless a row is confirmed.
        initialLanguage = ServiceManager.getInstance().getLanguageIndex(this);
        selectedLanguage = ServiceManager.getInstance().getLanguageIndex(this);

        ToolbarHelper.setTitle(mContext, getString(R.string.settings_language), new ToolbarHelper.OnLeftClickListener() {
            @Override public void onLeftClick() {
                if (initialLanguage != selectedLanguage){
                    // Same check as in onBackPressed, so both ways out give the same notice.
                    EventBus.getInstance().post(LanguageSettingsActivity.class, new LanguageBean());
                }
                finish();
            }
        });
    }

    @Override protected void initData() {
        // Read from the current resources, so the labels come in the language active when the
        // screen opens.
        languages = Arrays.asList(mContext.getResources().getStringArray(R.array.languages));
        adapter = new LanguageAdapter(this);
        adapter.setDataList(languages);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLanguageRecycler.setLayoutManager(manager);
        mLanguageRecycler.setAdapter(adapter);
    }

    @Override protected void initListener() {}

    class LanguageAdapter extends BaseAdapter<String>{

        public LanguageAdapter(Activity activity) {
            super(activity);
        }

        @Override public RecyclerView.ViewHolder creatViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewhoder_language, parent, false);
            return new LanguageViewHodler(mActivity, view);
        }

        @Override public int getItemType(int position) {
            // Every row uses one view type.
            return 1;
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has started finishing, so the event is still posted within the same
        // back press.
        if (initialLanguage != selectedLanguage){
            EventBus.getInstance().post(LanguageSettingsActivity.class, new LanguageBean());
        }
    }

    class LanguageViewHodler extends BaseViewHolder<String>{


        @BindView(R.id.language_name) TextView mLanguageName;
        @BindView(R.id.language_tip) TextView mLanguageTip;
        @BindView(R.id.language_check) CheckBox mChecke;

        View itemView;

        public LanguageViewHodler(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
        }

        @Override public void bind(final int position, final List<String> list) {

            // Row 0 shows its localized label as the name and hides the tip. Any other row shows
            // the native name with the localized label as its tip; for example, row 3 shows
            // English above the label in the current language.
            mLanguageName.setText(position == 0 ? list.get(position) : languageNames[position]);
            mLanguageTip.setText(list.get(position));
            mLanguageTip.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Only the row at selectedLanguage is checked, so rebinding after a change moves the
            // check mark.
            mChecke.setChecked(position == selectedLanguage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    new CommonDialog(mActivity, R.style.commondialog).setMessage(getString(R.string.settings_language_tip))
                            .setSubmitButton(getString(R.string.common_done), new CommonDialog.SubmitListener() {
                                @Override public void onSubmit(Dialog dialog) {

                                    // Resolves the language for this row, stores it, and applies
                                    // it before resources are read again below.
                                    ServiceManager.getInstance().setLanguage(mActivity, ServiceManager.getInstance().getLanguage(position));
                                    ServiceManager.getInstance().applyLanguage(mActivity);
                                    // Set again from the resource id so the title shows in the
                                    // language just applied.
                                    mTitle.setText(R.string.settings_language);
                                    // position is the bound row index captured by this listener,
                                    // so the confirmed row becomes the selection.
                                    selectedLanguage = position;
                                    Resources resources = mActivity.getResources();
                                    String[] array = resources.getStringArray(R.array.languages);
                                    languages = Arrays.asList(array);
                                    // Replacing the list and notifying the adapter rebinds every
                                    // row, updating the names, tips and check marks.
                                    adapter.setDataList(languages);
                                    adapter.notifyDataSetChanged();
                                    // Positions 0 to 6 each log their own event id; any other
                                    // position logs nothing.
                                    switch (position){
                                        case 0:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10048");
                                            break;
                                        case 1:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10049");
                                            break;
                                        case 2:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10050");
                                            break;
                                        case 3:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10051");
                                            break;
                                        case 4:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10052");
                                            break;
                                        case 5:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10053");
                                            break;
                                        case 6:
                                            MobclickAgent.onEvent(WeatherApplication.getAppContext(), "10054");
                                            break;
                                    }

                                    dialog.dismiss();
                                }
                            }).setCancelButton(getString(R.string.common_dialog_cancel), new CommonDialog.CancelListener() {
                        @Override public void onCancel(Dialog dialog) {
                            // Cancel only closes the dialog; the language and selectedLanguage
                            // stay unchanged.
                            dialog.dismiss();
                        }
                    }).show();
                }
            });

        }
    }
}
