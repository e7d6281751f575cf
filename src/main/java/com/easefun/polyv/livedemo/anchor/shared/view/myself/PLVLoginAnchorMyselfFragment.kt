/*
 * Fragment whose whole UI is a PLVLoginAnchorMyselfLayout built in code from the inflater's
 * context, with no XML inflation.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PLVLoginAnchorMyselfFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PLVLoginAnchorMyselfLayout(inflater.context)
    }
}
