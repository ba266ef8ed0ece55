// Stand-in for MVPArms (not served by the registries): the activity base: on create it injects through setupActivityComponent,
// sets the layout initView returns (if any) and binds its views, then calls initData.
package com.jess.arms.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import butterknife.ButterKnife;
import com.belsario.newlzcs.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.BasePresenter;

public abstract class BaseActivity<P extends BasePresenter<?, ?>> extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivityComponent(((App) getApplicationContext()).getAppComponent());
        int layout = initView(savedInstanceState);
        if (layout != 0) {
            setContentView(layout);
            ButterKnife.bind(this);
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }

    public abstract void setupActivityComponent(AppComponent appComponent);

    public abstract int initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);
}
