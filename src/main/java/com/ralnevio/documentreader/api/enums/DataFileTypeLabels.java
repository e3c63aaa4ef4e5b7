/*
 * Turns an integer data file type code into a label through a single switch. Most codes resolve
 * through context.getString with an id from Strings, so their text follows the app's resources.
 * Some codes return fixed constant names that are never localized. Codes fall into numeric blocks
 * that share a pattern, and a null context or an unlisted code yields an empty string.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

import com.ralnevio.documentreader.api.Strings;

/**
 * Display labels for data file types.
 */
public class DataFileTypeLabels {
    /**
     * Gets string with type name.
     *
     * @param type the type.
     * @return the data file type name
     */
    public static String getDataFileTypeName(Context context, int type) {
        // Checked first because nearly every branch calls context.getString; the result is the
        // same empty string the default gives, so callers cannot tell a null context from an
        // unknown code.
        if (context == null) {
            return "";
        }
        // Case order does not match numeric order; the blocks are 0–23, 101–121, 150–167, 200–202,
        // 300–301, 400, 500–501, 600–603, 700–703 and 1000.
        switch (type) {
            case 0:
                // Code 0 returns a literal constant name, unlike the localized codes 1–23 that
                // follow.
                return "DFT_UNSPECIFIED";
            case 1:
                // Codes 1 to 20 map one to one onto strDG1 through strDG20, so 7 gives the strDG7
                // text.
                return context.getString(Strings.strDG1);
            case 2:
                return context.getString(Strings.strDG2);
            case 3:
                return context.getString(Strings.strDG3);
            case 4:
                return context.getString(Strings.strDG4);
            case 5:
                return context.getString(Strings.strDG5);
            case 6:
                return context.getString(Strings.strDG6);
            case 7:
                return context.getString(Strings.strDG7);
            case 8:
                return context.getString(Strings.strDG8);
            case 9:
                return context.getString(Strings.strDG9);
            case 10:
                return context.getString(Strings.strDG10);
            case 11:
                return context.getString(Strings.strDG11);
            case 12:
                return context.getString(Strings.strDG12);
            case 13:
                return context.getString(Strings.strDG13);
            case 14:
                return context.getString(Strings.strDG14);
            case 15:
                return context.getString(Strings.strDG15);
            case 16:
                return context.getString(Strings.strDG16);
            case 17:
                return context.getString(Strings.strDG17);
            case 18:
                return context.getString(Strings.strDG18);
            case 19:
                return context.getString(Strings.strDG19);
            case 20:
                return context.getString(Strings.strDG20);
            case 21:
                // Codes 21 to 23 use the strEFSOD, strEFCVCA and strEFCOM labels, which codes 165
                // and 150 reuse later.
                return context.getString(Strings.strEFSOD);
            case 22:
                return context.getString(Strings.strEFCVCA);
            case 23:
                return context.getString(Strings.strEFCOM);
            case 1000:
                // Codes 1000, 400, 500 and 501 return untranslated literal names.
                return "DFT_USERDEFINED";
            case 400:
                return "DFT_ATR";
            case 500:
                return "DFT_ESIGN_PK";
            case 501:
                return "DFT_ESIGN_SIGNEDDATA";
            case 101:
                // Codes 101 to 121 join a field label with a " (DGn)" suffix where n is the code
                // minus 100; for example, 108 gives the strDateofBirth text followed by " (DG8)".
                return context.getString(Strings.strRecognizedDocumentType) + " (DG1)";
            case 102:
                return context.getString(Strings.strIssuingStateName) + " (DG2)";
            case 103:
                return context.getString(Strings.strDateofExpiry) + " (DG3)";
            case 104:
                return context.getString(Strings.strGivenNames) + " (DG4)";
            case 105:
                return context.getString(Strings.strFamilyName) + " (DG5)";
            case 106:
                return context.getString(Strings.strArtisticName) + " (DG6)";
            case 107:
                return context.getString(Strings.strAcademicTitle) + " (DG7)";
            case 108:
                return context.getString(Strings.strDateofBirth) + " (DG8)";
            case 109:
                return context.getString(Strings.strPlaceofBirth) + " (DG9)";
            case 110:
                return context.getString(Strings.strNationality) + " (DG10)";
            case 111:
                return context.getString(Strings.strSex) + " (DG11)";
            case 112:
                return context.getString(Strings.strOptionalDetails) + " (DG12)";
            case 113:
                // Codes 113 to 116 share the strNotDefined text and differ only in their suffix.
                return context.getString(Strings.strNotDefined) + " (DG13)";
            case 114:
                return context.getString(Strings.strNotDefined) + " (DG14)";
            case 115:
                return context.getString(Strings.strNotDefined) + " (DG15)";
            case 116:
                return context.getString(Strings.strNotDefined) + " (DG16)";
            case 117:
                // Codes 117 and 118 share the strPlaceofRegistration text, so only the suffix
                // tells them apart.
                return context.getString(Strings.strPlaceofRegistration) + " (DG17)";
            case 118:
                return context.getString(Strings.strPlaceofRegistration) + " (DG18)";
            case 119:
                return context.getString(Strings.streIDResidencePermit1) + " (DG19)";
            case 120:
                return context.getString(Strings.streIDResidencePermit2) + " (DG20)";
            case 121:
                // Code 121 reuses strOptionalDetails, the same text as 112.
                return context.getString(Strings.strOptionalDetails) + " (DG21)";
            case 300:
                return context.getString(Strings.strMifareData);
            case 301:
                return context.getString(Strings.strMifareValidity);
            case 150:
                // Code 150 gives the same label as code 23, so two codes display identically.
                return context.getString(Strings.strEFCOM);
            case 151:
                // Codes 151 to 164 map onto strEDLDG1 through strEDLDG14 with n equal to the code
                // minus 150; for example, 155 gives strEDLDG5.
                return context.getString(Strings.strEDLDG1);
            case 152:
                return context.getString(Strings.strEDLDG2);
            case 153:
                return context.getString(Strings.strEDLDG3);
            case 154:
                return context.getString(Strings.strEDLDG4);
            case 155:
                return context.getString(Strings.strEDLDG5);
            case 156:
                return context.getString(Strings.strEDLDG6);
            case 157:
                return context.getString(Strings.strEDLDG7);
            case 158:
                return context.getString(Strings.strEDLDG8);
            case 159:
                return context.getString(Strings.strEDLDG9);
            case 160:
                return context.getString(Strings.strEDLDG10);
            case 161:
                return context.getString(Strings.strEDLDG11);
            case 162:
                return context.getString(Strings.strEDLDG12);
            case 163:
                return context.getString(Strings.strEDLDG13);
            case 164:
                return context.getString(Strings.strEDLDG14);
            case 165:
                // Code 165 repeats the code 21 label.
                return context.getString(Strings.strEFSOD);
            case 166:
                // Codes 166 and 167 return literal names, not resources.
                return "DFT_DL_CE";
            case 167:
                return "DFT_DL_CVCA";
            case 700:
                // Only 700 is localized in the 700 block; 701 to 703 return literal names.
                return context.getString(Strings.strDFTAppDirectory);
            case 200:
                // Codes 200 to 202 are all localized.
                return context.getString(Strings.strEFCardAccess);
            case 201:
                return context.getString(Strings.strEFCardSecurity);
            case 202:
                return context.getString(Strings.strEFChipSecurity);
            case 600:
                // Only 600 is localized in the 600 block; 601 to 603 return literal names.
                return context.getString(Strings.strDFTCertificate);
            case 601:
                return "DFT_MASTERLIST";
            case 602:
                return "DFT_DEFECTLIST";
            case 603:
                return "DFT_DEVIATIONLIST";
            case 701:
                return "DFT_SESSION";
            case 702:
                return "DFT_LOGDATA";
            case 703:
                return "DFT_CHIP_PROPERTIES";
            default:
                // Any unlisted code, such as 24, 122 or 1001, falls here and gets an empty string.
                return "";
        }
    }
}
