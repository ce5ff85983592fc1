/*
 * Final Binder subclass that adds nothing to Binder's behavior.
 */
package com.draratro.dtv.discovery.plugin.common;

import android.os.Binder;

final class PersistentBinder extends Binder {
}
