/*
 * Gson model for one lounge record, mapping fifteen capitalized JSON keys to nullable fields, with
 * value equality over all of them.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

class LoungeModel {
    /**
     * Gson matches these keys exactly, so the capitalization must agree with the payload.
     */
    @SerializedName("MemberAirlineCode")
    var memberAirlineCode: String? = null

    @SerializedName("LoungeNo")
    var loungeNo: String? = null

    @SerializedName("LoungeName")
    var loungeName: String? = null

    @SerializedName("LoungeType")
    var loungeType: String? = null

    @SerializedName("Terminal")
    var terminal: String? = null

    @SerializedName("Floor")
    var floor: String? = null

    @SerializedName("Gate")
    var gate: String? = null

    @SerializedName("OpeningTimes")
    var openingTimes: String? = null

    @SerializedName("Destination")
    var destination: String? = null

    @SerializedName("LoungePageLink")
    var loungePageLink: String? = null

    @SerializedName("ContractFlag")
    var contractFlag: String? = null

    /**
     * The only field that is not a String; its equality and hash rest on the list's and
     * LoungeFacilities' own equals and hashCode.
     */
    @SerializedName("LoungeFacilities")
    var loungeFacilities: ArrayList<LoungeFacilities>? = null

    @SerializedName("PaidLoungeAccess")
    var paidLoungeAccess: String? = null

    @SerializedName("PaidAccessUrl")
    var paidAccessUrl: String? = null

    @SerializedName("Comments")
    var comments: String? = null

    /**
     * Two models are equal only when all fifteen fields match, each compared with null-tolerant
     * ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LoungeModel) {
            return memberAirlineCode == other.memberAirlineCode && loungeNo == other.loungeNo && loungeName == other.loungeName && loungeType == other.loungeType && terminal == other.terminal && floor == other.floor && gate == other.gate && openingTimes == other.openingTimes && destination == other.destination && loungePageLink == other.loungePageLink && contractFlag == other.contractFlag && loungeFacilities == other.loungeFacilities && paidLoungeAccess == other.paidLoungeAccess && paidAccessUrl == other.paidAccessUrl && comments == other.comments
        }
        return false
    }

    /**
     * Folds the fields in the same order as equals, counting null as 0, so equal models hash
     * alike; with only memberAirlineCode set, to hash h, the result is h times 31 to the 14th,
     * wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = memberAirlineCode?.hashCode() ?: 0
        result = 31 * result + (loungeNo?.hashCode() ?: 0)
        result = 31 * result + (loungeName?.hashCode() ?: 0)
        result = 31 * result + (loungeType?.hashCode() ?: 0)
        result = 31 * result + (terminal?.hashCode() ?: 0)
        result = 31 * result + (floor?.hashCode() ?: 0)
        result = 31 * result + (gate?.hashCode() ?: 0)
        result = 31 * result + (openingTimes?.hashCode() ?: 0)
        result = 31 * result + (destination?.hashCode() ?: 0)
        result = 31 * result + (loungePageLink?.hashCode() ?: 0)
        result = 31 * result + (contractFlag?.hashCode() ?: 0)
        result = 31 * result + (loungeFacilities?.hashCode() ?: 0)
        result = 31 * result + (paidLoungeAccess?.hashCode() ?: 0)
        result = 31 * result + (paidAccessUrl?.hashCode() ?: 0)
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels differ from the property names, for example loungeNo prints as loungesNumber and the
     * class as LoungesModel, so log text won't match the field names directly.
     */
    override fun toString(): String {
        return "LoungesModel(memberAirlineCode=$memberAirlineCode, loungesNumber=$loungeNo, loungesName=$loungeName, loungesType=$loungeType, terminal=$terminal, Floor=$floor, Gate=$gate, OpeningTimes=$openingTimes, Destination=$destination, loungePageLink=$loungePageLink, ContractFlag=$contractFlag, LoungeFacilities=$loungeFacilities, PaidLoungeAccess=$paidLoungeAccess, PaidAccessURL=$paidAccessUrl, Comments=$comments)"
    }

}
