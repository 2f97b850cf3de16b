/*
 * Push receiver that adds nothing to MeizuPushReceiver and inherits all of its handling.
 */
package com.velmevo.xyaq.school_es.service;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuReceiver extends MeizuPushReceiver {
}
