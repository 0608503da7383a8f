/*
 * Shows the version of an offered update and lets the user start it or leave, taking the update
 * data from the Intent. initView reads updateEntity, so parseIntent must have filled it first. The
 * activity is also the presenter's UpdateContract.UpdateCallback: getUpdateEntity hands back the
 * entity and setConfirmEnabled toggles the confirm button. onRelease asks the presenter to cancel
 * its update.
 */
package com.king.weather.settings.update;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.base.ui.BaseActivity;
import com.king.weather.R;
import com.king.weather.net.entity.UpdateEntity;

/**
 * Offers the update passed as "EXTRA_UPDATE_DATA" and runs it through UpdatePresenter. A forced
 * update (isupload 1) hides the cancel button.
 */
public class UpdateSelfActivity extends BaseActivity implements UpdateContract.UpdateCallback {
    @BindView(R.id.update_version)
    TextView mVersion;
    @BindView(R.id.update_confirm)
    TextView mConfirm;
    @BindView(R.id.update_cancel)
    TextView mCancel;

    UpdateEntity updateEntity;
    UpdatePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_self;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        if (getIntent() != null) {
            // The caller must pass EXTRA_UPDATE_DATA; without it updateEntity stays null and
            // initView throws on getVersion.
            updateEntity = (UpdateEntity) getIntent().getSerializableExtra("EXTRA_UPDATE_DATA");
        }
    }

    @Override
    protected void initPresenter() {
        // The activity is passed as both arguments, the second being the UpdateCallback it
        // implements.
        presenter = new UpdatePresenter(this, this);
    }

    @Override
    protected void initView() {
        mVersion.setText(getString(R.string.update_self_version, updateEntity.getVersion()));
        // Any isupload value other than 1, such as 0, keeps the cancel button shown.
        mCancel.setVisibility(updateEntity.getIsupload() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs both calls in this order: the entity is loaded first, and then the
                // update is started.
                presenter.loadUpdateEntity();
                presenter.startUpdate();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; no update call is made.
                finish();
            }
        });
    }

    /**
     * The confirm button is enabled only while no download runs, so a failed download can be
     * retried.
     */
    @Override
    public void setConfirmEnabled(boolean enabled) {
        mConfirm.setEnabled(enabled);
    }

    @Override
    public UpdateEntity getUpdateEntity() {
        return updateEntity;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Releasing the screen also tells the presenter to cancel its update.
        presenter.cancelUpdate();
    }
}
