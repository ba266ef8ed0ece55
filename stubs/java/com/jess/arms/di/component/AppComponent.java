// Stand-in for MVPArms (not served by the registries): the app component; the generated code reads it as a_2.
package com.jess.arms.di.component;

import com.jess.arms.a.a.a_2;

public interface AppComponent extends a_2 {
}
