/*
 * Hosts the plug-in's scene containers as the one fragment of a bare frame. onCreate sets an
 * AppCompat theme before super.onCreate, so it is in place before any view is made. It then
 * observes the scene LiveData of the activity-scoped AnchorLiveViewModule. Each emitted scene
 * builds a fresh container: Live gives the formal container, LiveEnd the end container, and
 * anything else the preview. show swaps the container in synchronously, asks Host.REGISTRY to
 * place the configured components in the container's child fragment manager, and prints each
 * placement.
 */
package com.yy.mobile.pluginstartlive.example;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.yy.mobile.pluginstartlive.AnchorLiveViewModule;
import com.yy.mobile.pluginstartlive.template.Scene;
import com.yy.mobile.pluginstartlive.template.container.LiveEndComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LiveFormalComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LivePreviewComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;

/**
 * The host's live screen: shows the container of the anchor's current scene, with the plug-in's
 * components placed in its slots, and swaps it when the scene changes.
 */
public class HostActivity extends FragmentActivity {

    /**
     * Public so a test can read the container now shown; it is replaced on every scene change.
     */
    public Fragment container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The frame needs an id for the fragment transaction to replace into, so
        // android.R.id.custom is reused as that id.
        content.setId(android.R.id.custom);
        setContentView(content);
        // Because the ViewModel is scoped to this activity, any code that asks ViewModelProviders
        // for it with the same activity shares this scene; StartLiveSuccessAction sets it to Live
        // this way.
        ViewModelProviders.of(this).get(AnchorLiveViewModule.class).getScene().observe(this, new Observer<Scene>() {
            @Override
            public void onChanged(Scene scene) {
                // A null scene also matches neither comparison and falls through to the preview
                // container.
                show(scene == Scene.Live ? new LiveFormalComponentContainer()
                        : scene == Scene.LiveEnd ? new LiveEndComponentContainer()
                        : new LivePreviewComponentContainer());
            }
        });
    }

    private void show(Fragment next) {
        container = next;
        System.out.println("   shows " + next.getClass().getSimpleName());
        // commitNow attaches the container at once, so its child fragment manager is ready for the
        // placement loop below.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, next).commitNow();
        for (TemplateComponent component : Host.REGISTRY.placeComponents(next.getChildFragmentManager(),
                next.getClass(), Host.REGISTRY.newConfig(next.getClass()))) {
            // getResourceEntryName turns the slot's view id into its resource name for the log,
            // and throws when the component's id is not a resource id.
            System.out.println("   " + next.getClass().getSimpleName() + " places " + component.getClass().getSimpleName()
                    + " in " + getResources().getResourceEntryName(component.getId()));
        }
    }
}
