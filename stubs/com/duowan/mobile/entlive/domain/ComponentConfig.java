// Stand-in for the host's base of component-container configs.
package com.duowan.mobile.entlive.domain;

public class ComponentConfig {

    public ComponentConfig() {
    }
}
