/*
 * Attribute object that RfidInfo builds from a type and value pair; it declares no fields.
 */
package com.ralnevio.documentreader.api.params.rfid.parsed;

public class RfidAttribute{

        public RfidAttribute() {}

        public RfidAttribute(String type, String value){
        }
    }
