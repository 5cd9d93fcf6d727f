/*
 * Holds the user id, pin code and display user id as observable MutableLiveData values.
 */
package com.lv.imanara.custom.handover

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HandoverViewModel : ViewModel() {
    var userId = MutableLiveData<String>()
    var pinCode = MutableLiveData<String>()
    var displayUserId = MutableLiveData<String>()
}
