// Stand-in for the host's template registry: holds the plug-in's mappings and places components in their slots.
package com.duowan.mobile.basemedia.watchlive.template.generate;

import android.support.v4.app.FragmentManager;

import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TemplateRegistry {

    protected Map<Class<? extends TemplateComponent>, Class<? extends BaseComponentTemplate>> componentTemplateMap =
            new HashMap<>();
    protected Map<Class<? extends ComponentConfig>, List<Class<? extends TemplateComponent>>> containerComponentMap =
            new HashMap<>();
    protected Map<Class<?>, Class<? extends ComponentConfig>> containerConfigMap = new HashMap<>();

    public TemplateRegistry() {
    }

    public void registerComponentMappings() {
    }

    public ComponentConfig newConfig(Class<?> containerType) {
        Class<? extends ComponentConfig> configType = containerConfigMap.get(containerType);
        if (configType == null) {
            return null;
        }
        return newInstance(configType);
    }

    public List<TemplateComponent> placeComponents(FragmentManager fm, Class<?> containerType, ComponentConfig config) {
        List<TemplateComponent> placed = new ArrayList<>();
        Class<? extends ComponentConfig> configType = containerConfigMap.get(containerType);
        List<Class<? extends TemplateComponent>> componentTypes =
                configType == null ? null : containerComponentMap.get(configType);
        if (componentTypes == null) {
            return placed;
        }
        List<BaseComponentTemplate<?>> templates = new ArrayList<>();
        for (Class<? extends TemplateComponent> componentType : componentTypes) {
            Class<? extends BaseComponentTemplate> templateType = componentTemplateMap.get(componentType);
            if (templateType == null) {
                continue;
            }
            BaseComponentTemplate<?> template = newInstance(templateType);
            if (template.getSlot(configType) != null) {
                templates.add(template);
            }
        }
        Collections.sort(templates, Comparator.comparingInt(t -> t.getSlot(configType).getPriority()));
        for (BaseComponentTemplate<?> template : templates) {
            TemplateComponent fragment = template.createFragment(template.buildArguments(config));
            fm.beginTransaction().replace(template.getSlot(configType).getResId(), fragment)
                    .commitNowAllowingStateLoss();
            placed.add(fragment);
        }
        return placed;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
