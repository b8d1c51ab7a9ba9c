/*
 * Fills the three inherited registry maps that drive the component template system: which template
 * class builds each component type, which component types each container config lists, and which
 * config class each container type uses. A container is thus resolved to its config, the config to
 * its component list, and each component to its template. The whole set is written in one call to
 * registerComponentMappings.
 */
package com.duowan.mobile.entlive;

import com.duowan.mobile.basemedia.watchlive.template.generate.TemplateRegistry;
import com.yy.mobile.pluginstartlive.component.PreviewComponent;
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent;
import com.yy.mobile.pluginstartlive.component.ShowChannelComponent;
import com.yy.mobile.pluginstartlive.component.StartLiveComponent;
import com.yy.mobile.pluginstartlive.template.config.LiveEndConfig;
import com.yy.mobile.pluginstartlive.template.config.LiveFormalConfig;
import com.yy.mobile.pluginstartlive.template.config.LivePreviewConfig;
import com.yy.mobile.pluginstartlive.template.container.LiveEndComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LiveFormalComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LivePreviewComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版组件注册中心
 */
public final class ComponentTemplateRegistry extends TemplateRegistry {

    /**
     * Each put replaces any earlier entry for the same key, so running this again installs fresh
     * lists rather than adding duplicates.
     */
    @Override
    public final void registerComponentMappings() {

        //1. 注册组件类型到创建工厂类的映射
        componentTemplateMap.put(SecondMicVideoComponent.class, SecondMicVideoComponentTemplate.class);
        componentTemplateMap.put(ShowChannelComponent.class, ShowChannelComponentTemplate.class);
        componentTemplateMap.put(PreviewComponent.class, PreviewComponentTemplate.class);
        componentTemplateMap.put(StartLiveComponent.class, StartLiveComponentTemplate.class);

        //3. 注册容器到组件类型列表的映射
        List<Class<? extends TemplateComponent>> livePreviewConfigList = new ArrayList<>();
        // The preview config lists only StartLiveComponent, whose template gives it a layout slot
        // under LivePreviewConfig.
        livePreviewConfigList.add(StartLiveComponent.class);
        containerComponentMap.put( LivePreviewConfig.class, livePreviewConfigList);

        List<Class<? extends TemplateComponent>> liveFormalConfigList = new ArrayList<>();
        liveFormalConfigList.add(SecondMicVideoComponent.class);
        containerComponentMap.put( LiveFormalConfig.class, liveFormalConfigList);

        // The end config gets an empty list, so a lookup for it finds an entry with no component
        // types rather than no entry at all.
        List<Class<? extends TemplateComponent>> liveEndConfigList = new ArrayList<>();
        containerComponentMap.put( LiveEndConfig.class, liveEndConfigList);

        //2. 容器和配置类的映射
        containerConfigMap.put(LiveFormalComponentContainer.class, LiveFormalConfig.class);
        containerConfigMap.put(LiveEndComponentContainer.class, LiveEndConfig.class);
        containerConfigMap.put(LivePreviewComponentContainer.class, LivePreviewConfig.class);
    }
}
