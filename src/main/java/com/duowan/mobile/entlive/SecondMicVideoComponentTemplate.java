/*
 * Builds SecondMicVideoComponent instances and places them in the LiveFormalConfig container.
 * buildArguments copies any extra arguments from a LiveFormalConfig into a new Bundle, and
 * createFragment attaches that Bundle to a freshly created component.
 */
package com.duowan.mobile.entlive;

import android.os.Bundle;

import com.duowan.mobile.basemedia.watchlive.template.generate.BaseComponentTemplate;
import com.duowan.mobile.basemedia.watchlive.template.generate.LayoutSlot;
import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent;
import com.yy.mobile.pluginstartlive.template.config.LiveFormalConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.HashMap;

/**
 * SecondMicVideoComponent 的组件模板
 */
public class SecondMicVideoComponentTemplate
        extends BaseComponentTemplate<SecondMicVideoComponent> {

    public SecondMicVideoComponentTemplate() {
        super(500);                                         //优先级 priority

        slotMap = new HashMap<>();                          //容器配布局映射
        // Only LiveFormalConfig gets a slot, with slot priority 100 inside the view
        // R.id.fl_second_mic_video; other config types have no entry.
        slotMap.put(LiveFormalConfig.class,                 //容器配置类型 configType
                new LayoutSlot(100, R.id.fl_second_mic_video));//布局槽位 (优先级，resId)
    }


    @Deprecated
    @Override
    public Bundle getDeprecatedArguments(Class<? extends ComponentConfig> containerType) {
        return null;
    }

    @Override
    public Bundle buildArguments(ComponentConfig config) {

        // A new Bundle per call, so the config's own extras Bundle object is never attached to the
        // component directly.
        Bundle argBundle = new Bundle();

        //从配置中读取“可覆盖”的参数
        if(config instanceof LiveFormalConfig) {
            Bundle extraArguments = ((LiveFormalConfig) config).getExtraArguments();
            if(extraArguments != null) {
                argBundle.putAll(extraArguments);
            }
        }

        return argBundle;
    }

    @Override
    public TemplateComponent createFragment(Bundle argBundle) {
        return createSecondMicVideoComponent(argBundle);
    }

    public final SecondMicVideoComponent createSecondMicVideoComponent(Bundle argBundle) {

        SecondMicVideoComponent secondMicVideoComponent = new SecondMicVideoComponent();
        secondMicVideoComponent.setArguments(argBundle);
        return secondMicVideoComponent;
    }

}
