/*
 * Builds ShowChannelComponent instances: createFragment creates a new component per call and
 * attaches the argument Bundle, which buildArguments always returns empty.
 */
package com.duowan.mobile.entlive;

import android.os.Bundle;

import com.duowan.mobile.basemedia.watchlive.template.generate.BaseComponentTemplate;
import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.pluginstartlive.component.ShowChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.HashMap;

/**
 * ShowChannelComponent 的组件模板
 */
public class ShowChannelComponentTemplate
        extends BaseComponentTemplate<ShowChannelComponent> {

    public ShowChannelComponentTemplate() {

        // Priority 500, matching the other templates in this package.
        super(500);                                       //优先级 priority

        // Empty slot map: no container config type gets a layout slot from this template.
        slotMap = new HashMap<>();                        //容器配布局映射
    }

    @Deprecated
    @Override
    public Bundle getDeprecatedArguments(Class<? extends ComponentConfig> containerType) {
        // Always null, for every container type.
        return null;
    }

    @Override
    public Bundle buildArguments(ComponentConfig config) {

        Bundle argBundle = new Bundle();

        return argBundle;
    }

    @Override
    public TemplateComponent createFragment(Bundle argBundle) {
        return createShowChannelComponent(argBundle);
    }

    public final ShowChannelComponent createShowChannelComponent(Bundle argBundle) {

        // A new component on each call; the Bundle passed in becomes its arguments as is.
        ShowChannelComponent showChannelComponent = new ShowChannelComponent();
        showChannelComponent.setArguments(argBundle);
        return showChannelComponent;
    }

}
