// Stand-in for MVPArms (not served by the registries): the app manager under its short name.
package com.jess.arms.b;

import com.jess.arms.integration.AppManager;

public class c_2 extends AppManager {
}
