// Stand-in for MVPArms (not served by the registries): the app manager; the app only passes it around.
package com.jess.arms.integration;

public class AppManager {
}
