// Stand-in for the host's component template: builds one component and names its slot per container config.
package com.duowan.mobile.basemedia.watchlive.template.generate;

import android.os.Bundle;

import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

import java.util.Map;

public abstract class BaseComponentTemplate<T extends TemplateComponent> {

    protected Map<Class<? extends ComponentConfig>, LayoutSlot> slotMap;

    /** The host orders templates by their slots' priority; this one is not read. */
    public BaseComponentTemplate(int priority) {
    }

    public LayoutSlot getSlot(Class<? extends ComponentConfig> configType) {
        return slotMap == null ? null : slotMap.get(configType);
    }

    @Deprecated
    public abstract Bundle getDeprecatedArguments(Class<? extends ComponentConfig> containerType);

    public abstract Bundle buildArguments(ComponentConfig config);

    public abstract TemplateComponent createFragment(Bundle argBundle);
}
