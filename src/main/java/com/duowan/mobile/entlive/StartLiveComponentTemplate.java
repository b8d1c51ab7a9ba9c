/*
 * Builds StartLiveComponent instances and places them in the LivePreviewConfig container, which
 * the registry lists with this component only. buildArguments always returns an empty Bundle, and
 * createFragment creates a new component carrying it.
 */
package com.duowan.mobile.entlive;

import android.os.Bundle;

import com.duowan.mobile.basemedia.watchlive.template.generate.BaseComponentTemplate;
import com.duowan.mobile.basemedia.watchlive.template.generate.LayoutSlot;
import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.component.StartLiveComponent;
import com.yy.mobile.pluginstartlive.template.config.LivePreviewConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.HashMap;

/**
 * StartLiveComponent 的组件模板
 */
public class StartLiveComponentTemplate
        extends BaseComponentTemplate<StartLiveComponent> {

    public StartLiveComponentTemplate() {
        super(500);                                         //优先级 priority
        slotMap = new HashMap<>();                          //容器配布局映射
        // One slot, for LivePreviewConfig only: slot priority 100 inside the view
        // R.id.fl_start_live.
        slotMap.put(LivePreviewConfig.class,                //容器配置类型 configType
                new LayoutSlot(100, R.id.fl_start_live));//布局槽位 (优先级，resId)
    }

    @Deprecated
    @Override
    public Bundle getDeprecatedArguments(Class<? extends ComponentConfig> containerType) {
        // Returns null for every container type.
        return null;
    }

    @Override
    public Bundle buildArguments(ComponentConfig config) {

        // Nothing is read from config, so every component starts with the same empty arguments.
        Bundle argBundle = new Bundle();

        return argBundle;
    }

    @Override
    public TemplateComponent createFragment(Bundle argBundle) {
        return createStartLiveComponent(argBundle);
    }

    public final StartLiveComponent createStartLiveComponent(Bundle argBundle) {

        // createFragment goes through this method, so a new instance comes back on each call.
        StartLiveComponent startLiveComponent = new StartLiveComponent();
        startLiveComponent.setArguments(argBundle);
        return startLiveComponent;
    }

}
