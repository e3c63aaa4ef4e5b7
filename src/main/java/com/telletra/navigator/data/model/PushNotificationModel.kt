/*
 * Carries a push notification's title, message, type and timestamp as an Android Parcelable.
 */
package com.telletra.navigator.data.model

import android.os.Parcel
import android.os.Parcelable

data class PushNotificationModel(
    val title: String,
    val message: String,
    val notificationType: String,
    val timestamp: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order createFromParcel reads them back; changing one side without
     * the other would shift every value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(notificationType)
        parcel.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<PushNotificationModel> {
        override fun createFromParcel(parcel: Parcel): PushNotificationModel {
            // Each string read is asserted non-null, so a parcel holding a null string throws
            // here.
            return PushNotificationModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PushNotificationModel?> {
            return arrayOfNulls(size)
        }
    }

}
