/*
 * Wires up the host side that the plug-in looks its services up in. register runs its body once
 * per process, guarded by a synchronized static flag. It initialises ARouter with logging and
 * debug on and registers the plug-in's generated Darts factory. It then registers a second factory
 * named "host" that maps CommonDialog and AgreementDialogHelper to instances built here, and
 * finally fills REGISTRY's component mappings. PluginHostStart calls register before starting
 * HostActivity, which reads REGISTRY.
 */
package com.yy.mobile.pluginstartlive.example;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.entlive.ComponentTemplateRegistry;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.pluginstartlive$$$DartsFactory$$$proxy;
import com.yy.mobile.pluginstartlive.startlivecore.agreement.AgreementDialogHelper;
import com.yy.mobile.ui.dialog.CommonDialog;
import com.yymobile.core.CoreRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: starts ARouter, registers the plug-in's Darts factory and template registry, and serves what
 * the host itself offers the plug-in (its dialogs and the live agreement).
 */
public final class Host {

    /**
     * Shared with HostActivity, which places components from it; its mappings are filled only by
     * register.
     */
    public static final ComponentTemplateRegistry REGISTRY = new ComponentTemplateRegistry();
    private static boolean registered;

    private Host() {
    }

    public static synchronized void register(Application application) {
        // Later calls, such as a second test in the same process, return without registering the
        // factories again.
        if (registered) {
            return;
        }
        registered = true;
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(application);
        CoreRegistry.registerDartsFactory(new pluginstartlive$$$DartsFactory$$$proxy());
        // Each served service is a single instance built here; every lookup through its Darts
        // returns that same object.
        final CommonDialog commonDialog = new CommonDialog();
        final AgreementDialogHelper agreement = new HostAgreementDialog();
        final Map<Class, Darts> served = new HashMap<>();
        served.put(CommonDialog.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return commonDialog;
            }
        }));
        served.put(AgreementDialogHelper.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return agreement;
            }
        }));
        // The map is captured, so this factory serves exactly the two entries put above.
        CoreRegistry.registerDartsFactory(new DartsFactory() {
            @Override
            public Map<Class, Darts> getDartsMap() {
                return served;
            }

            @Override
            public String getDartsFactoryName() {
                return "host";
            }
        });
        REGISTRY.registerComponentMappings();
    }
}
