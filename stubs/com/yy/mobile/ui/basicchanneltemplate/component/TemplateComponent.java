// Stand-in for the host's base of template-placed components (a support Fragment).
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

public abstract class TemplateComponent extends Fragment {

    public TemplateComponent() {
    }
}
