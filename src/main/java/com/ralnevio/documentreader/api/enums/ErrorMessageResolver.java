/*
 * Turns an integer status code from document and chip reading into a localized, readable message.
 * The single static method takes an Android Context, fetches its Resources once and switches on
 * the code. Each listed code returns the text of one string resource named by a Strings constant,
 * looked up for the context's current configuration. Codes with no case come back as their decimal
 * text, and a null Context yields an empty string before any lookup. No fields or other state are
 * kept, so calls are independent and can be made in any order from any caller holding a Context.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ralnevio.documentreader.api.Strings;

/**
 * Silences the IDE access-level inspection that would suggest narrowing the visibility of this
 * public class or its public method. The annotation is kept only in source, so it has no effect at
 * run time and changes nothing about how codes are resolved.
 */
@SuppressWarnings("WeakerAccess")
public class ErrorMessageResolver {

    /**
     * Matches code against the constant case labels below and returns the resource text for the
     * match. For example, getErrorMessage(ctx, 139285) returns the string for
     * Strings.ntfLDS_MRZ_DOE_IncorrectChecksum, while getErrorMessage(ctx, 139275) hits no label
     * and returns "139275". Resources.getString throws Resources.NotFoundException when an id has
     * no resource, so every Strings constant used here must name a string present in the app's
     * resources, or the call for that code fails instead of returning text.
     */
    public static String getErrorMessage(Context context, int code) {
        // Returns before getResources is reached, so a null Context never has a method called on
        // it. The empty result differs from the default branch, which returns the number as text,
        // so a caller that wants the raw code back for an unknown value must pass a non-null
        // Context.
        if (context == null)
            return "";
        // Fetched once before the switch and reused by every case branch, instead of calling
        // getResources inside each branch.
        final Resources resources = context.getResources();
        // Every case ends in return, so no branch falls through into the next; a new case must
        // also return, or control would run into whatever label follows it. Case labels must be
        // distinct compile-time constants, so adding a code that already appears anywhere in this
        // switch fails to compile. The groups are not kept in numeric order, so search the whole
        // switch before adding a value. The order of the labels has no effect on which branch is
        // chosen.
        switch (code) {
            case -1:
                // getString returns the text for the locale in the Resources' current
                // configuration, so the same code can yield different text on devices set to
                // different languages.
                return resources.getString(Strings.RFID_Error_Failed);
            // Code 1 is handled like any other code: it also returns a resource string, the
            // errLDS_Ok key, rather than an empty or special result, so a caller that shows this
            // text for every code will show it for this one too.
            case 1:
                return resources.getString(Strings.errLDS_Ok);
            // -1, 1 and 2 are the only small values with a case, so 0, 3 and other small codes
            // below the 139272 group reach the default branch and come back as their digits, for
            // example "0" or "3".
            case 2:
                return resources.getString(Strings.RFID_Error_AlreadyDone);

            // Codes from 139272 to 139288 return strings under ntfLDS_MRZ_ keys. 139275 and 139276
            // have no case between the Name entry and the Number checksum entry, so they return
            // "139275" and "139276".
            case 139272:
                return resources.getString(Strings.ntfLDS_MRZ_DocumentType_Unknown);
            case 139273:
                return resources.getString(Strings.ntfLDS_MRZ_IssuingState_SyntaxError);
            case 139274:
                return resources.getString(Strings.ntfLDS_MRZ_Name_IsVoid);

            case 139277:
                return resources.getString(Strings.ntfLDS_MRZ_Number_IncorrectChecksum);
            case 139278:
                return resources.getString(Strings.ntfLDS_MRZ_Nationality_SyntaxError);
            // The date-of-birth keys are three separate codes: 139279 for syntax, 139280 for the
            // general error and 139281 for the checksum. The date-of-expiry keys repeat that
            // pattern at 139283 to 139285, so editing one of the six strings leaves the other five
            // unchanged.
            case 139279:
                return resources.getString(Strings.ntfLDS_MRZ_DOB_SyntaxError);
            case 139280:
                return resources.getString(Strings.ntfLDS_MRZ_DOB_Error);
            case 139281:
                return resources.getString(Strings.ntfLDS_MRZ_DOB_IncorrectChecksum);
            case 139282:
                return resources.getString(Strings.ntfLDS_MRZ_Sex_Incorrect);
            case 139283:
                return resources.getString(Strings.ntfLDS_MRZ_DOE_SyntaxError);
            case 139284:
                return resources.getString(Strings.ntfLDS_MRZ_DOE_Error);
            case 139285:
                return resources.getString(Strings.ntfLDS_MRZ_DOE_IncorrectChecksum);
            case 139286:
                return resources.getString(Strings.ntfLDS_MRZ_OptionalData_IncorrectChecksum);
            // 139287 and 139288 carry no field name in their keys and are separate cases from the
            // per-field checksum codes 139277, 139281, 139285 and 139286. A change to one of those
            // strings does not affect the others.
            case 139287:
                return resources.getString(Strings.ntfLDS_MRZ_IncorrectChecksum);
            case 139288:
                return resources.getString(Strings.ntfLDS_MRZ_Incorrect);

            // The errLDS_ASN_ group starts at -2147483647, one above Integer.MIN_VALUE;
            // -2147483648 itself has no case and returns "-2147483648". Within the group the
            // values climb by one but skip -2147483644 to -2147483641 and -2147483637 to
            // -2147483632, and those skipped values also return their digits.
            case -2147483647:
                return resources.getString(Strings.errLDS_ASN_IncorrectData);
            case -2147483646:
                return resources.getString(Strings.errLDS_ASN_NotEnoughData);
            case -2147483645:
                return resources.getString(Strings.errLDS_ASN_Contents_UnexpectedData);
            case -2147483640:
                return resources.getString(Strings.errLDS_ASN_SignedData_IncorrectData);
            case -2147483639:
                return resources.getString(Strings.errLDS_ASN_SignedData_EncapContents_IncorrectData);
            case -2147483638:
                return resources.getString(Strings.errLDS_ASN_SignedData_Version_IncorrectData);
            case -2147483631:
                return resources.getString(Strings.errLDS_ASN_SignedData_DigestAlgorithms_IncorrectData);
            // LDSObject keys run from -2147483630 to -2147483626, Certificate keys from
            // -2147483625 to -2147483617 and SignerInfo keys from -2147483616 to -2147483609, with
            // no gaps between these three runs.
            case -2147483630:
                return resources.getString(Strings.errLDS_ASN_LDSObject_VersionInfo_IncorrectData);
            case -2147483629:
                return resources.getString(Strings.errLDS_ASN_LDSObject_IncorrectData);
            case -2147483628:
                return resources.getString(Strings.errLDS_ASN_LDSObject_Version_IncorrectData);
            case -2147483627:
                return resources.getString(Strings.errLDS_ASN_LDSObject_DigestAlgorithm_IncorrectData);
            case -2147483626:
                return resources.getString(Strings.errLDS_ASN_LDSObject_DGHashes_IncorrectData);
            case -2147483625:
                return resources.getString(Strings.errLDS_ASN_Certificate_IncorrectData);
            case -2147483624:
                return resources.getString(Strings.errLDS_ASN_Certificate_Version_IncorrectData);
            case -2147483623:
                return resources.getString(Strings.errLDS_ASN_Certificate_SN_IncorrectData);
            case -2147483622:
                return resources.getString(Strings.errLDS_ASN_Certificate_Signature_IncorrectData);
            case -2147483621:
                return resources.getString(Strings.errLDS_ASN_Certificate_Issuer_IncorrectData);
            case -2147483620:
                return resources.getString(Strings.errLDS_ASN_Certificate_Validity_IncorrectData);
            case -2147483619:
                return resources.getString(Strings.errLDS_ASN_Certificate_Subject_IncorrectData);
            case -2147483618:
                return resources.getString(Strings.errLDS_ASN_Certificate_SubjectPK_IncorrectData);
            case -2147483617:
                return resources.getString(Strings.errLDS_ASN_Certificate_Extensions_IncorrectData);
            case -2147483616:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_IncorrectData);
            case -2147483615:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_Version_IncorrectData);
            case -2147483614:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_SID_IncorrectData);
            case -2147483613:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_DigestAlg_IncorrectData);
            case -2147483612:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_SignedAttrs_IncorrectData);
            case -2147483611:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_SignAlg_IncorrectData);
            case -2147483610:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_Signature_IncorrectData);
            case -2147483609:
                return resources.getString(Strings.errLDS_ASN_SignerInfo_UnsignedAttrs_IncorrectData);
            // The errLDS_ICAO_ keys occupy -2147483600 to -2147483594. Values -2147483608 to
            // -2147483601, between the last SignerInfo case and this one, have no case and return
            // their digits.
            case -2147483600:
                return resources.getString(Strings.errLDS_ICAO_LDSObject_UnsupportedDigestAlgorithm);
            case -2147483599:
                return resources.getString(Strings.errLDS_ICAO_SignedData_SignerInfos_Empty);
            case -2147483598:
                return resources.getString(Strings.errLDS_ICAO_SignerInfo_UnsupportedDigestAlgorithm);
            case -2147483597:
                return resources.getString(Strings.errLDS_ICAO_SignerInfo_UnsupportedSignatureAlgorithm);
            case -2147483596:
                return resources.getString(Strings.errLDS_ICAO_SignerInfo_MessageDigestError);
            // This errLDS_Auth_ key sits among the ICAO keys by value rather than with the Auth
            // run at -2147483568, so a search for Auth codes must include it.
            case -2147483595:
                return resources.getString(Strings.errLDS_Auth_SignerInfo_CantFindCertificate);
            case -2147483594:
                return resources.getString(Strings.errLDS_ICAO_SignerInfo_SignedAttrs_Missed);
            // errLDS_Auth_ codes run unbroken from -2147483568 to -2147483558. -2147483593 to
            // -2147483569 have no case, so for example -2147483570 returns "-2147483570".
            case -2147483568:
                return resources.getString(Strings.errLDS_Auth_Error);
            case -2147483567:
                return resources.getString(Strings.errLDS_Auth_UnsupportedSignatureAlgorithm);
            case -2147483566:
                return resources.getString(Strings.errLDS_Auth_UnsupportedPublicKeyAlgorithm);
            case -2147483565:
                return resources.getString(Strings.errLDS_Auth_MessedAlgorithms);
            case -2147483564:
                return resources.getString(Strings.errLDS_Auth_PublicKeyDataInvalid);
            case -2147483563:
                return resources.getString(Strings.errLDS_Auth_AlgorithmParametersDataInvalid);
            case -2147483562:
                return resources.getString(Strings.errLDS_Auth_SignatureDataInvalid);
            case -2147483561:
                return resources.getString(Strings.errLDS_Auth_UnsupportedDigestAlgorithm);
            case -2147483560:
                return resources.getString(Strings.errLDS_Auth_SignatureDataIncorrect);
            case -2147483559:
                return resources.getString(Strings.errLDS_Auth_AlgorithmParametersNotDefined);
            case -2147483558:
                return resources.getString(Strings.errLDS_Auth_SignatureCheckFailed);
            // -2147483536 is the only errLDS_DG_ code. The values between it and -2147483558 have
            // no case and return their digits.
            case -2147483536:
                return resources.getString(Strings.errLDS_DG_WrongTag);

            // RFID_LAYER6_ keys with the _2 suffix live here, apart from the unsuffixed
            // PWD_BLOCKED, PWD_DEACTIVATED and PWD_SUSPENDED keys at -2147458112, -2147458429 and
            // -2147458111. Each pair is two codes with two separate strings, so editing one text
            // leaves its counterpart unchanged.
            case -2147456637:
                return resources.getString(Strings.RFID_LAYER6_PWD_BLOCKED_2);
            case -2147456636:
                return resources.getString(Strings.RFID_LAYER6_PWD_DEACTIVATED_2);
            case -2147456635:
                return resources.getString(Strings.RFID_LAYER6_PWD_SUSPENDED_2);
            // -2147456384, -2147456382 and -2147456376 are not consecutive: -2147456383 and the
            // values from -2147456381 to -2147456377 have no case and return their digits.
            case -2147456384:
                return resources.getString(Strings.RFID_LAYER6_INCORRECT_PARAMS);
            case -2147456382:
                return resources.getString(Strings.RFID_LAYER6_FILE_NOT_FOUND);
            case -2147456376:
                return resources.getString(Strings.RFID_LAYER6_NO_REFERENCE_DATA);

            // These five cases are not in numeric order. -2147458430 and -2147458429 are adjacent
            // values yet sit two cases apart, and -2147456256 is larger than the codes in the
            // block above. Matching does not depend on this order, but anyone looking for a number
            // must check both blocks.
            case -2147458429:
                return resources.getString(Strings.RFID_LAYER6_PWD_DEACTIVATED);
            case -2147458112:
                return resources.getString(Strings.RFID_LAYER6_PWD_BLOCKED);
            case -2147458111:
                return resources.getString(Strings.RFID_LAYER6_PWD_SUSPENDED);
            case -2147458430:
                return resources.getString(Strings.RFID_LAYER6_FILE_EOF1);
            // FILE_EOF1 and FILE_EOF2 are two keys reached from two values far apart, -2147458430
            // and -2147456256, each returning its own string.
            case -2147456256:
                return resources.getString(Strings.RFID_LAYER6_FILE_EOF2);

            // RFID_Error_ keys run from -2147418112 to -2147418100. -2147418109 and -2147418105
            // have no case and return their digits.
            case -2147418112:
                return resources.getString(Strings.RFID_Error_GraphManager);
            case -2147418111:
                return resources.getString(Strings.RFID_Error_NoChipDetected);
            case -2147418110:
                return resources.getString(Strings.RFID_Error_NotAvailable);
            case -2147418108:
                return resources.getString(Strings.RFID_Error_InvalidParameter);
            case -2147418107:
                return resources.getString(Strings.RFID_Error_NotInitialized);
            case -2147418106:
                return resources.getString(Strings.RFID_Error_NotEnoughMemory);
            case -2147418104:
                return resources.getString(Strings.RFID_Error_InvalidDirectory);
            case -2147418103:
                return resources.getString(Strings.RFID_Error_UnknownCommand);
            case -2147418102:
                return resources.getString(Strings.RFID_Error_FileIOError);
            case -2147418101:
                return resources.getString(Strings.RFID_Error_Busy);
            case -2147418100:
                return resources.getString(Strings.RFID_Error_OldFirmware);

            // PCSC keys run from -2147352576 to -2147352570 without gaps, then jump to -2147352560
            // for the ExtLe key. -2147352569 to -2147352561 have no case.
            case -2147352576:
                return resources.getString(Strings.RFID_Error_PCSC_Failed);
            case -2147352575:
                return resources.getString(Strings.RFID_Error_PCSC_ReaderNotAvailable);
            case -2147352574:
                return resources.getString(Strings.RFID_Error_PCSC_CantConnectCard);
            case -2147352573:
                return resources.getString(Strings.RFID_Error_PCSC_CardIsNotConnected);
            case -2147352572:
                return resources.getString(Strings.RFID_Error_PCSC_OperationCancelled);
            case -2147352571:
                return resources.getString(Strings.RFID_Error_PCSC_CardIsBusy);
            case -2147352570:
                return resources.getString(Strings.RFID_Error_PCSC_FailedSCard);
            case -2147352560:
                return resources.getString(Strings.RFID_Error_PCSC_ExtLe_Failed);

            // -2146409536 is a single code for RFID_LAYER6_PWD_FAILED, separate from the LAYER6
            // password keys above and from the LAYER6 run that starts at -2046820352.
            case -2146409536:
                return resources.getString(Strings.RFID_LAYER6_PWD_FAILED);

            // errLDS_PACE_ keys run from -2130706400 to -2130706390 and are followed by CA keys
            // from -2130706384 to -2130706376. -2130706389 to -2130706385 have no case.
            case -2130706400:
                return resources.getString(Strings.errLDS_PACE_Info_NotAvailable);
            case -2130706399:
                return resources.getString(Strings.errLDS_PACE_SymmetricCypher_CantInitialize);
            case -2130706398:
                return resources.getString(Strings.errLDS_PACE_KeyAgreement_CantInitialize);
            case -2130706397:
                return resources.getString(Strings.errLDS_PACE_EphemeralKeys_CantCreate);
            case -2130706396:
                return resources.getString(Strings.errLDS_PACE_Mapping_CantDecodeNonce);
            case -2130706395:
                return resources.getString(Strings.errLDS_PACE_SharedSecret_CantCreate);
            case -2130706394:
                return resources.getString(Strings.errLDS_PACE_DomainParams_UnsupportedFormat);
            case -2130706393:
                return resources.getString(Strings.errLDS_PACE_EphemeralKeys_Incorrect);
            case -2130706392:
                return resources.getString(Strings.errLDS_PACE_Mapping_EphemeralKeys_Incorrect);
            case -2130706391:
                return resources.getString(Strings.errLDS_PACE_Mapping_CantPerform);
            case -2130706390:
                return resources.getString(Strings.errLDS_PACE_NonMatchingAuthTokens);
            case -2130706384:
                return resources.getString(Strings.errLDS_CA_CantFindPublicKey);
            case -2130706383:
                return resources.getString(Strings.errLDS_CA_CantFindInfo);
            case -2130706382:
                return resources.getString(Strings.errLDS_CA_IncorrectVersion);
            case -2130706381:
                return resources.getString(Strings.errLDS_CA_CantFindDomainParameters);
            case -2130706380:
                return resources.getString(Strings.errLDS_CA_KeyAgreement_CantInitialize);
            case -2130706379:
                return resources.getString(Strings.errLDS_CA_PublicKey_UnsupportedAlgorithm);
            case -2130706378:
                return resources.getString(Strings.errLDS_CA_EphemeralKeys_CantCreate);
            case -2130706377:
                return resources.getString(Strings.errLDS_CA_SharedSecret_CantCreate);
            case -2130706376:
                return resources.getString(Strings.errLDS_CA_NonMatchingAuthTokens);
            // TA keys run from -2130706368 to -2130706363 and AA keys from -2130706352 to
            // -2130706345. Values between the CA, TA and AA runs, such as -2130706370 or
            // -2130706360, return their digits.
            case -2130706368:
                return resources.getString(Strings.errLDS_TA_IncorrectVersion);
            case -2130706367:
                return resources.getString(Strings.errLDS_TA_CantBuildCertificateChain);
            case -2130706366:
                return resources.getString(Strings.errLDS_TA_CantFindISPrivateKey);
            case -2130706365:
                return resources.getString(Strings.errLDS_TA_PublicKey_UnsupportedAlgorithm);
            case -2130706364:
                return resources.getString(Strings.errLDS_TA_SignatureBuildingError);
            case -2130706363:
                return resources.getString(Strings.errLDS_TA_InvalidKeyAlgorithmParameters);
            case -2130706352:
                return resources.getString(Strings.errLDS_AA_PublicKey_UnsupportedAlgorithm);
            case -2130706351:
                return resources.getString(Strings.errLDS_AA_PublicKey_IncorrectData);
            case -2130706350:
                return resources.getString(Strings.errLDS_AA_PublicKey_IncorrectParameters);
            case -2130706349:
                return resources.getString(Strings.errLDS_AA_PublicKey_UndefinedParameters);
            case -2130706348:
                return resources.getString(Strings.errLDS_AA_Signature_IncorrectData);
            case -2130706347:
                return resources.getString(Strings.errLDS_AA_UnsupportedRecoveryScheme);
            case -2130706346:
                return resources.getString(Strings.errLDS_AA_IncorrectTrailer);
            case -2130706345:
                return resources.getString(Strings.errLDS_AA_UnsupportedDigestAlgorithm);
            // -2130706336 uses an errLDS_CVCertificate_ key while the next cases use
            // errLDS_CV_Certificate_, and -2130706335 between them has no case. Keep each spelling
            // exactly as written when editing, since the two spellings are different Strings
            // members.
            case -2130706336:
                return resources.getString(Strings.errLDS_CVCertificate_MissingMandatoryData_PK);
            case -2130706334:
                return resources.getString(Strings.errLDS_CV_Certificate_PublicKey_Unsupported);
            case -2130706333:
                return resources.getString(Strings.errLDS_CV_Certificate_CHAT_UnsupportedTerminalType);
            case -2130706332:
                return resources.getString(Strings.errLDS_CV_Certificate_PrivateKey_Unsupported);
            case -2130706331:
                return resources.getString(Strings.errLDS_CV_Certificate_PrivateKey_InvalidParams);
            // The RI sector-key codes, -2130706320 to -2130706318, end this run. The CV
            // certificate data keys resume much further up at -2130706080.
            case -2130706320:
                return resources.getString(Strings.errLDS_RI_SectorKey_CantFind);
            case -2130706319:
                return resources.getString(Strings.errLDS_RI_SectorKey_IncorrectData);
            case -2130706318:
                return resources.getString(Strings.errLDS_RI_SectorKey_IncompleteData);

            // errLDS_CV_Certificate_ data keys run unbroken from -2130706080 to -2130706070.
            // PrivateKey appears both here, as IncorrectData and Missing, and near -2130706332, as
            // Unsupported and InvalidParams, under four separate codes.
            case -2130706080:
                return resources.getString(Strings.errLDS_CV_Certificate_IncorrectData);
            case -2130706079:
                return resources.getString(Strings.errLDS_CV_Certificate_CPI_IncorrectData);
            case -2130706078:
                return resources.getString(Strings.errLDS_CV_Certificate_CAR_IncorrectData);
            case -2130706077:
                return resources.getString(Strings.errLDS_CV_Certificate_PublicKey_IncorrectData);
            case -2130706076:
                return resources.getString(Strings.errLDS_CV_Certificate_CHR_IncorrectData);
            case -2130706075:
                return resources.getString(Strings.errLDS_CV_Certificate_CHAT_IncorrectData);
            case -2130706074:
                return resources.getString(Strings.errLDS_CV_Certificate_ValidFrom_IncorrectData);
            case -2130706073:
                return resources.getString(Strings.errLDS_CV_Certificate_ValidTo_IncorrectData);
            case -2130706072:
                return resources.getString(Strings.errLDS_CV_Certificate_Extensions_IncorrectData);
            case -2130706071:
                return resources.getString(Strings.errLDS_CV_Certificate_PrivateKey_IncorrectData);
            case -2130706070:
                return resources.getString(Strings.errLDS_CV_Certificate_PrivateKey_Missing);

            // Session keys start at -2097152000 with NotPerformed. Sub-runs begin at -2097151984,
            // -2097151968, -2097151952, -2097151936, -2097151920 and -2097151904. Values between
            // the end of one sub-run and the start of the next return their digits, for example
            // -2097151990.
            case -2097152000:
                return resources.getString(Strings.RFID_Error_NotPerformed);
            case -2097151999:
                return resources.getString(Strings.RFID_Error_Session_IsClosed);
            case -2097151998:
                return resources.getString(Strings.RFID_Error_Session_Terminal_UnsupportedOperation);
            // -2097151984 to -2097151972 is one unbroken run covering TerminalType, ProcedureType,
            // AccessKey and PwdManagement keys. -2097151971 to -2097151969 have no case.
            case -2097151984:
                return resources.getString(Strings.RFID_Error_Session_TerminalType_Unknown);
            case -2097151983:
                return resources.getString(Strings.RFID_Error_Session_TerminalType_BadCertificate);
            case -2097151982:
                return resources.getString(Strings.RFID_Error_Session_TerminalType_NotSet);
            case -2097151981:
                return resources.getString(Strings.RFID_Error_Session_ProcedureType_Unknown);
            case -2097151980:
                return resources.getString(Strings.RFID_Error_Session_ProcedureType_Unsupported);
            case -2097151979:
                return resources.getString(Strings.RFID_Error_Session_ProcedureType_NotSet);
            case -2097151978:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_UnknownType);
            case -2097151977:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_UnsupportedSMType);
            case -2097151976:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_IncorrectSMType);
            case -2097151975:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_Restricted);
            case -2097151974:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_IncorrectData);
            case -2097151973:
                return resources.getString(Strings.RFID_Error_Session_AccessKey_NotSet);
            case -2097151972:
                return resources.getString(Strings.RFID_Error_Session_PwdManagement_NotAuthorized);
            // AccessControl keys fill -2097151968 to -2097151958: the Requires and option entries
            // come first, then the _Failed entries for CA, TA, AA and RI.
            case -2097151968:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_UnknownType);
            case -2097151967:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RequiresSM);
            case -2097151966:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RequiresPACE);
            case -2097151965:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RequiresCAKeys);
            case -2097151964:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RequiresTA);
            case -2097151963:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RequiresCA);
            case -2097151962:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_IncorrectOptionCA);
            case -2097151961:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_CA_Failed);
            case -2097151960:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_TA_Failed);
            case -2097151959:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_AA_Failed);
            case -2097151958:
                return resources.getString(Strings.RFID_Error_Session_AccessControl_RI_Failed);
            case -2097151952:
                return resources.getString(Strings.RFID_Error_Session_PA_SignatureCheckFailed);
            case -2097151951:
                return resources.getString(Strings.RFID_Error_Session_PA_HashCheckFailed);
            // InvalidAuxData keys take -2097151936 to -2097151934 for DateOfExpiry, DateOfBirth
            // and CommunityID. -2097151950 to -2097151937, after the two PA codes, have no case.
            case -2097151936:
                return resources.getString(Strings.RFID_Error_Session_InvalidAuxData_DateOfExpiry);
            case -2097151935:
                return resources.getString(Strings.RFID_Error_Session_InvalidAuxData_DateOfBirth);
            case -2097151934:
                return resources.getString(Strings.RFID_Error_Session_InvalidAuxData_CommunityID);
            // The eSign keys take -2097151920 to -2097151918. -2097151933 to -2097151921 have no
            // case and return their digits.
            case -2097151920:
                return resources.getString(Strings.RFID_Error_Session_eSign_RequiresAppSelection);
            case -2097151919:
                return resources.getString(Strings.RFID_Error_Session_eSign_PIN_NotSet);
            case -2097151918:
                return resources.getString(Strings.RFID_Error_Session_eSign_PIN_NotVerified);
            // -2097151904 is a session-wide IncorrectData key, distinct from the
            // File_IncorrectData key at -2097020928 that follows.
            case -2097151904:
                return resources.getString(Strings.RFID_Error_Session_IncorrectData);
            // Session_File_ codes differ by 65536 from one case to the next, from -2097086464 up
            // to -2096627712. The value one step past the last, -2096562176, has no case and
            // returns "-2096562176", and values between steps, such as -2097086463, return their
            // digits too.
            case -2097086464:
                return resources.getString(Strings.RFID_Error_Session_File_NotEnoughData);
            case -2097020928:
                return resources.getString(Strings.RFID_Error_Session_File_IncorrectData);
            case -2096955392:
                return resources.getString(Strings.RFID_Error_Session_File_UnexpectedData);
            case -2096889856:
                return resources.getString(Strings.RFID_Error_Session_File_Contents_UnexpectedData);
            case -2096824320:
                return resources.getString(Strings.RFID_Error_Session_File_WrongTag);
            case -2096758784:
                return resources.getString(Strings.RFID_Error_Session_File_CantUseData);
            case -2096693248:
                return resources.getString(Strings.RFID_Error_Session_File_CantReadData);
            case -2096627712:
                return resources.getString(Strings.RFID_Error_Session_File_AccessDenied);

            // RFID_LAYER6_ codes from here fall into short consecutive runs starting at
            // -2046820352, -2046820096, -2046819840 and -2046819584. Numbers between runs, such as
            // -2046820350, return their digits.
            case -2046820352:
                return resources.getString(Strings.RFID_LAYER6_SECURITY_MANAGER);
            case -2046820351:
                return resources.getString(Strings.RFID_LAYER6_APP_SELECTION_FAILURE);
            case -2046820096:
                return resources.getString(Strings.RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL);
            case -2046820095:
                return resources.getString(Strings.RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL);
            case -2046820094:
                return resources.getString(Strings.RFID_LAYER6_MUTUAL_AUTH_FAILURE);
            // The secure-messaging keys fill -2046819840 to -2046819836: three missing-object
            // keys, then the MAC and DO87 incorrect keys.
            case -2046819840:
                return resources.getString(Strings.RFID_LAYER6_SM_DO8E_MISSING);
            case -2046819839:
                return resources.getString(Strings.RFID_LAYER6_SM_DO87_MISSING);
            case -2046819838:
                return resources.getString(Strings.RFID_LAYER6_SM_DO99_MISSING);
            case -2046819837:
                return resources.getString(Strings.RFID_LAYER6_SM_MAC_INCORRECT);
            case -2046819836:
                return resources.getString(Strings.RFID_LAYER6_SM_DO87_INCORRECT);
            // The last LAYER6 run is consecutive from -2046819584 to -2046819575, ending with the
            // GENERAL_AUTH key as the highest value in this group.
            case -2046819584:
                return resources.getString(Strings.RFID_LAYER6_NON_TLV_RESPONSE_DATA);
            case -2046819583:
                return resources.getString(Strings.RFID_LAYER6_WRONG_RND_ICC_LENGTH);
            case -2046819582:
                return resources.getString(Strings.RFID_LAYER6_INT_AUTH_FAILURE);
            case -2046819581:
                return resources.getString(Strings.RFID_LAYER6_MSE_SET_KAT_FAILURE);
            case -2046819580:
                return resources.getString(Strings.RFID_LAYER6_MSE_SET_DST_FAILURE);
            case -2046819579:
                return resources.getString(Strings.RFID_LAYER6_PSO_CERTIFICATE_FAILURE);
            case -2046819578:
                return resources.getString(Strings.RFID_LAYER6_MSE_SET_AT_FAILURE);
            case -2046819577:
                return resources.getString(Strings.RFID_LAYER6_GET_CHALLENGE_FAILURE);
            case -2046819576:
                return resources.getString(Strings.RFID_LAYER6_EXT_AUTH_FAILURE);
            case -2046819575:
                return resources.getString(Strings.RFID_LAYER6_GENERAL_AUTH_FAILURE);

            // A long run of ntfLDS_ keys starts here. The ASN certificate entries skip
            // -1879048185, -1879048183 to -1879048179 and -1879048175 to -1879048170, and those
            // values return their digits.
            case -1879048191:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_IncorrectVersion);
            case -1879048190:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_NonMatchingSignatureAlgorithm);
            case -1879048189:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_IncorrectTimeCoding);
            case -1879048188:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_IncorrectUseOfGeneralizedTime);
            case -1879048187:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_EmptyIssuer);
            case -1879048186:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_EmptySubject);
            case -1879048184:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_UnsupportedCriticalExtension);
            case -1879048178:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_ForcedDefaultCSCARole);
            case -1879048177:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_ForcedDefaultDSRole);
            case -1879048176:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_IncorrectIssuerSubjectDS);
            case -1879048169:
                return resources.getString(Strings.ntfLDS_ASN_Certificate_DuplicatingExtensions);
            // COM keys run from -1879048160 to -1879048154 and Application keys from -1879048144
            // to -1879048141. -1879048168 to -1879048161 and -1879048153 to -1879048145 have no
            // case.
            case -1879048160:
                return resources.getString(Strings.ntfLDS_ICAO_COM_LDS_Version_Incorrect);
            case -1879048159:
                return resources.getString(Strings.ntfLDS_ICAO_COM_LDS_Version_Missing);
            case -1879048158:
                return resources.getString(Strings.ntfLDS_ICAO_COM_Unicode_Version_Incorrect);
            case -1879048157:
                return resources.getString(Strings.ntfLDS_ICAO_COM_Unicode_Version_Missing);
            case -1879048156:
                return resources.getString(Strings.ntfLDS_ICAO_COM_DGPM_Incorrect);
            case -1879048155:
                return resources.getString(Strings.ntfLDS_ICAO_COM_DGPM_Missing);
            case -1879048154:
                return resources.getString(Strings.ntfLDS_ICAO_COM_DGPM_Unexpected);
            case -1879048144:
                return resources.getString(Strings.ntfLDS_ICAO_Application_LDSVersion_Unsupported);
            case -1879048143:
                return resources.getString(Strings.ntfLDS_ICAO_Application_UnicodeVersion_Unsupported);
            case -1879048142:
                return resources.getString(Strings.ntfLDS_ICAO_Application_LDSVersion_Inconsistent);
            case -1879048141:
                return resources.getString(Strings.ntfLDS_ICAO_Application_UnicodeVersion_Inconsistent);
            // SignedData, LDSObject and SignerInfo keys run consecutively from -1879047936 to
            // -1879047918. -1879047917 and -1879047916 are skipped before the signer certificate
            // keys at -1879047915.
            case -1879047936:
                return resources.getString(Strings.ntfLDS_ASN_SignedData_OID_Incorrect);
            case -1879047935:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_Version_Incorrect);
            case -1879047934:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_DigestAlgorithms_Empty);
            case -1879047933:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_DigestAlgorithms_Unsupported);
            case -1879047932:
                return resources.getString(Strings.ntfLDS_ICAO_LDSObject_IncorrectContentOID);
            case -1879047931:
                return resources.getString(Strings.ntfLDS_ICAO_LDSObject_DGNumber_Incorrect);
            case -1879047930:
                return resources.getString(Strings.ntfLDS_ICAO_LDSObject_DGHash_Missing);
            case -1879047929:
                return resources.getString(Strings.ntfLDS_ICAO_LDSObject_DGHash_Extra);
            case -1879047928:
                return resources.getString(Strings.ntfLDS_ICAO_LDSObject_Version_Incorrect);
            case -1879047927:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_SignerInfos_MultipleEntries);
            case -1879047926:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_Version_Incorrect);
            case -1879047925:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_SID_IncorrectChoice);
            case -1879047924:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_SID_DigestAlgorithmNotListed);
            case -1879047923:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Missing);
            case -1879047922:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Data);
            case -1879047921:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Value);
            case -1879047920:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Missing);
            case -1879047919:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Data);
            case -1879047918:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Value);
            // -1879047915 to -1879047911 are the signer certificate keys. -1879047910, the
            // image-format key, sits inside the same run, and the SigningTimeAttr keys follow at
            // -1879047909 to -1879047907.
            case -1879047915:
                return resources.getString(Strings.ntfLDS_Auth_SignerInfo_Certificate_Validity);
            case -1879047914:
                return resources.getString(Strings.ntfLDS_Auth_SignerInfo_Certificate_RootIsNotTrusted);
            case -1879047913:
                return resources.getString(Strings.ntfLDS_Auth_SignerInfo_Certificate_CantFindCSCA);
            case -1879047912:
                return resources.getString(Strings.ntfLDS_Auth_SignerInfo_Certificate_Revoked);
            case -1879047911:
                return resources.getString(Strings.ntfLDS_Auth_SignerInfo_Certificate_SignatureInvalid);
            case -1879047910:
                return resources.getString(Strings.ntfLDS_UnsupportedImageFormat);
            case -1879047909:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Missing);
            case -1879047908:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Data);
            case -1879047907:
                return resources.getString(Strings.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Value);
            // -1879047776 stands alone. The SignedData certificate and CRL keys follow at
            // -1879047760 to -1879047758 and the MasterList key at -1879047744, so values such as
            // -1879047770 or -1879047750 return their digits.
            case -1879047776:
                return resources.getString(Strings.ntfLDS_ASN_SignedData_Version_Incorrect);
            case -1879047760:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_Certificates_Missed);
            case -1879047759:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_Certificates_Empty);
            case -1879047758:
                return resources.getString(Strings.ntfLDS_ICAO_SignedData_CRLs_IncorrectUsage);
            case -1879047744:
                return resources.getString(Strings.ntfLDS_ICAO_MasterList_Version_Incorrect);
            // ICAO certificate keys are consecutive from -1879047680 to -1879047642, covering
            // version, issuer, subject, algorithm, validity and the per-extension keys in one
            // unbroken run.
            case -1879047680:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Version_Missed);
            case -1879047679:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Version_Incorrect);
            case -1879047678:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Issuer_Country_Missed);
            case -1879047677:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Issuer_CommonName_Missed);
            case -1879047676:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Issuer_CountryNonCompliant);
            case -1879047675:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Subject_Country_Missed);
            case -1879047674:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Subject_CommonName_Missed);
            case -1879047673:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Subject_CountryNonCompliant);
            case -1879047672:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_UsingNonCompliantData);
            case -1879047671:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_UnsupportedSignatureAlgorithm);
            case -1879047670:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_UnsupportedPublicKeyAlgorithm);
            case -1879047669:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_MissedExtensions);
            case -1879047668:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Validity);
            case -1879047667:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_UsingNonCompliantData);
            case -1879047666:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_KeyUsage_Missed);
            case -1879047665:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_KeyUsage_NotCritical);
            // Key-usage counterpart of -1879047654, which reports the extended key-usage
            // extension.
            case -1879047664:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_KeyUsage_IncorrectData);
            case -1879047663:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_Missed);
            // IncorrectUsage1 and IncorrectUsage2 are two separate codes, -1879047662 and
            // -1879047661, each returning its own string.
            case -1879047662:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage1);
            case -1879047661:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage2);
            case -1879047660:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_NotCritical);
            case -1879047659:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectData);
            case -1879047658:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Missed);
            case -1879047657:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Incorrect);
            case -1879047656:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_NotCritical);
            case -1879047655:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectUsage);
            case -1879047654:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectData);
            case -1879047653:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_Missed);
            case -1879047652:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_IncorrectData);
            case -1879047651:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_KeyID_Missed);
            case -1879047650:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_Missed);
            case -1879047649:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_IncorrectData);
            case -1879047648:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Missed);
            case -1879047647:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_IncorrectData);
            case -1879047646:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Empty);
            case -1879047645:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Missed);
            case -1879047644:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_IncorrectData);
            case -1879047643:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Empty);
            case -1879047642:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_NonCompliant);
            // -1879047641 and -1879047640 are skipped before the SubjectAltName DN keys resume the
            // run here.
            case -1879047639:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Empty);
            case -1879047638:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Incorrect);
            case -1879047637:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_NonCompliant);
            case -1879047636:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Missed);
            case -1879047635:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_IncorrectData);
            case -1879047634:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Empty);
            case -1879047633:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_NonCompliant);
            // IssuerAltName DN keys mirror the SubjectAltName DN keys at -1879047639 to
            // -1879047637. -1879047632 and -1879047631 before them have no case.
            case -1879047630:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Empty);
            case -1879047629:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Incorrect);
            case -1879047628:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_NonCompliant);
            case -1879047627:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Missed);
            case -1879047626:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_DocTypeList_IncorrectData);
            case -1879047625:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Version);
            case -1879047624:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes);
            case -1879047623:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes_Empty);
            case -1879047622:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CertPolicies_IncorrectData);
            case -1879047621:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CertPolicies_Empty);
            case -1879047620:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CertPolicies_PolicyID_Missed);
            case -1879047619:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Missed);
            case -1879047618:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_IncorrectData);
            case -1879047617:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Empty);
            case -1879047616:
                return resources.getString(Strings.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_PointMissed);
            // Biometrics codes step by 65536, from -1878982656 up to -1878327296. The next case is
            // five steps on, at -1877999616, so the four values in between (-1878261760,
            // -1878196224, -1878130688 and -1878065152) return their digits. From -1877999616 the
            // step of 65536 resumes through -1877344256.
            case -1878982656:
                return resources.getString(Strings.ntfLDS_Biometrics_FormatOwner_Missing);
            case -1878917120:
                return resources.getString(Strings.ntfLDS_Biometrics_FormatOwner_Incorrect);
            case -1878851584:
                return resources.getString(Strings.ntfLDS_Biometrics_FormatType_Missing);
            case -1878786048:
                return resources.getString(Strings.ntfLDS_Biometrics_FormatType_Incorrect);
            case -1878720512:
                return resources.getString(Strings.ntfLDS_Biometrics_Type_Incorrect);
            case -1878654976:
                return resources.getString(Strings.ntfLDS_Biometrics_SubType_Missing);
            case -1878589440:
                return resources.getString(Strings.ntfLDS_Biometrics_SubType_Incorrect);
            case -1878523904:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Image_Missing);
            case -1878458368:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_FormatID_Incorrect);
            case -1878392832:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Version_Incorrect);
            case -1878327296:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_DataLength_Incorrect);
            case -1877999616:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_Gender);
            case -1877934080:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_EyeColor);
            case -1877868544:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_HairColor);
            case -1877803008:
                // The three PoseAngle keys and the three PoseAngleU keys that follow are six
                // separate codes, so each Yaw, Pitch and Roll text is edited on its own.
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngle_Yaw);
            case -1877737472:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngle_Pitch);
            case -1877671936:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngle_Roll);
            case -1877606400:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Yaw);
            case -1877540864:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Pitch);
            case -1877475328:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Roll);
            case -1877409792:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_FaceImageType);
            case -1877344256:
                return resources.getString(Strings.ntfLDS_Biometrics_BDB_Data_ImageDataType);
            // ntfLDS_SI_ codes run consecutively from -1862270976 to -1862270962, apart from the
            // Storage run below.
            case -1862270976:
                return resources.getString(Strings.ntfLDS_SI_PACE_Info_UnsupportedStdParameters);
            case -1862270975:
                return resources.getString(Strings.ntfLDS_SI_PACE_Info_DeprecatedVersion);
            case -1862270974:
                return resources.getString(Strings.ntfLDS_SI_PACE_DomainParams_UsingStdRef);
            case -1862270973:
                return resources.getString(Strings.ntfLDS_SI_PACE_DomainParams_UnsupportedAlgorithm);
            case -1862270972:
                return resources.getString(Strings.ntfLDS_SI_CA_Info_IncorrectVersion);
            case -1862270971:
                return resources.getString(Strings.ntfLDS_SI_CA_PublicKey_UnsupportedAlgorithm);
            case -1862270970:
                return resources.getString(Strings.ntfLDS_SI_CA_DomainParams_UnsupportedAlgorithm);
            case -1862270969:
                return resources.getString(Strings.ntfLDS_SI_TA_Info_IncorrectVersion);
            case -1862270968:
                return resources.getString(Strings.ntfLDS_SI_TA_Info_FileIDForVersion2);
            case -1862270967:
                return resources.getString(Strings.ntfLDS_SI_eIDSecurity_UnsupportedDigestAlgorithm);
            case -1862270966:
                return resources.getString(Strings.ntfLDS_SI_RI_Info_IncorrectVersion);
            case -1862270965:
                return resources.getString(Strings.ntfLDS_SI_RI_DomainParams_UnsupportedAlgorithm);
            case -1862270964:
                return resources.getString(Strings.ntfLDS_SI_AA_Info_IncorrectVersion);
            case -1862270963:
                return resources.getString(Strings.ntfLDS_SI_AA_Info_UnsupportedAlgorithm);
            case -1862270962:
                return resources.getString(Strings.ntfLDS_SI_AA_Info_InconsistentAlgorithmReference);
            // Storage keys run from -1862270720 to -1862270704. Values between this run and the
            // one above, such as -1862270900, return their digits.
            case -1862270720:
                return resources.getString(Strings.ntfLDS_SI_Storage_PACE_Info_NotAvailable);
            case -1862270719:
                return resources.getString(Strings.ntfLDS_SI_Storage_PACE_Info_NoStdParameters);
            case -1862270718:
                return resources.getString(Strings.ntfLDS_SI_Storage_PACE_Info_NoMatchingDomainParams);
            case -1862270717:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_Info_NotAvailable);
            case -1862270716:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_DomainParams_NoRequiredOption);
            case -1862270715:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_DomainParams_NotAvailable);
            case -1862270714:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_AnonymousInfos);
            case -1862270713:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_Info_NoMatchingDomainParams);
            case -1862270712:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_Info_NoMatchingPublicKey);
            case -1862270711:
                return resources.getString(Strings.ntfLDS_SI_Storage_CA_IncorrectInfosQuantity);
            case -1862270710:
                return resources.getString(Strings.ntfLDS_SI_Storage_TA_Info_NotAvailable);
            case -1862270709:
                return resources.getString(Strings.ntfLDS_SI_Storage_CardInfoLocator_MultipleEntries);
            case -1862270708:
                return resources.getString(Strings.ntfLDS_SI_Storage_eIDSecurityInfo_MultipleEntries);
            case -1862270707:
                return resources.getString(Strings.ntfLDS_SI_Storage_PrivilegedTI_MultipleEntries);
            case -1862270706:
                return resources.getString(Strings.ntfLDS_SI_Storage_PrivilegedTI_IncorrectUsage);
            case -1862270705:
                return resources.getString(Strings.ntfLDS_SI_Storage_RI_DomainParams_MultipleEntries);
            case -1862270704:
                return resources.getString(Strings.ntfLDS_SI_Storage_PACEInfos_NonConsistant);
            // CV certificate notices occupy -1862270463 to -1862270460. The last uses the
            // ntfLDS_CV_Certificate_ spelling while the three before it use ntfLDS_CVCertificate_.
            case -1862270463:
                return resources.getString(Strings.ntfLDS_CVCertificate_Profile_IncorrectVersion);
            case -1862270462:
                return resources.getString(Strings.ntfLDS_CVCertificate_Validity);
            case -1862270461:
                return resources.getString(Strings.ntfLDS_CVCertificate_NonCVCADomainParameters);
            case -1862270460:
                return resources.getString(Strings.ntfLDS_CV_Certificate_PrivateKey_IncorrectVersion);
            // -1862270208 is the sole TA key and the last case before the MLSignerInfo run.
            case -1862270208:
                return resources.getString(Strings.ntfLDS_TA_PACEStaticBindingUsed);

            // MLSignerInfo keys at -1845493483 to -1845493479 use the same five suffixes, in the
            // same order, as the signer certificate keys at -1879047915 to -1879047911. They are
            // separate codes with separate strings.
            case -1845493483:
                return resources.getString(Strings.ntfLDS_Auth_MLSignerInfo_Certificate_Validity);
            case -1845493482:
                return resources.getString(Strings.ntfLDS_Auth_MLSignerInfo_Certificate_RootIsNotTrusted);
            case -1845493481:
                return resources.getString(Strings.ntfLDS_Auth_MLSignerInfo_Certificate_CantFindCSCA);
            case -1845493480:
                return resources.getString(Strings.ntfLDS_Auth_MLSignerInfo_Certificate_Revoked);
            case -1845493479:
                return resources.getString(Strings.ntfLDS_Auth_MLSignerInfo_Certificate_SignatureInvalid);

            // Any code without a case, including Integer.MIN_VALUE and each gap noted above, is
            // returned as its decimal text through String.valueOf. For example, 0 gives "0" and
            // -2147483644 gives "-2147483644". No resource lookup happens on this path, so the
            // text does not depend on locale.
            default:
                return String.valueOf(code);
        }
    }
}
