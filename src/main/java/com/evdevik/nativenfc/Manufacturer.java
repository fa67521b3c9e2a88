/*
 * Translates a single byte code into a manufacturer name followed by a country or region in
 * parentheses, using a fixed switch table that covers codes 1 to 108 and 126. The class holds no
 * state, so the static getName is the whole working surface and needs no setup before use. Any
 * code outside the table, including 0 and every byte at or above 0x80, resolves to the literal
 * string "Unknown", so callers never receive null.
 */
package com.evdevik.nativenfc;

public class Manufacturer {
    /**
     * Instances carry no fields and getName is static, so creating an object is never required;
     * this public no-argument constructor only makes it possible.
     */
    public Manufacturer(){}
    /**
     * Looks the code up by its signed value: Java bytes range from -128 to 127, so a raw byte 0x80
     * to 0xFF arrives as -128 to -1, matches no case and yields "Unknown". For example
     * getName((byte) 4) returns "NXP Semiconductors (DE)", getName((byte) 0x7E) returns "Holtek
     * (TW)", and getName((byte) 0x80) returns "Unknown". Callers holding the code as an int must
     * cast it to byte, which keeps only the low eight bits, so 0x104 also becomes 4.
     */
    public static String getName(byte value) {
        // The empty initial value only satisfies definite assignment; every branch, default
        // included, overwrites it, so the method never returns an empty string.
        String manufacturerName = "";
        // The byte is promoted to int and compared against int labels; all labels lie between 1
        // and 126, inside the byte range, so each one can match. Every case ends in break, so no
        // lookup falls through into the next name.
        switch (value) {
            // Codes start at 1; a zero byte has no case and goes to default.
            case 1:
                manufacturerName = "Motorola (UK)";
                break;
            case 2:
                manufacturerName = "STMicroelectronics SA (FR)";
                break;
            case 3:
                manufacturerName = "Hitachi Ltd (JP)";
                break;
            case 4:
                manufacturerName = "NXP Semiconductors (DE)";
                break;
            case 5:
                manufacturerName = "Infineon Technologies AG (DE)";
                break;
            case 6:
                manufacturerName = "Cylink (US)";
                break;
            case 7:
                manufacturerName ="Texas Instruments (FR)";
                break;
            case 8:
                manufacturerName ="Fujitsu Limited (JP)";
                break;
            case 9:
                manufacturerName ="Matsushita Electronics Corporation, Semiconductor Company (JP)";
                break;
            case 10:
                manufacturerName ="NEC (JP)";
                break;
            case 11:
                manufacturerName ="Oki Electric Industry Co Ltd (JP)";
                break;
            case 12:
                manufacturerName ="Toshiba Corp (JP)";
                break;
            case 13:
                manufacturerName ="Mitsubishi Electric Corp (JP)";
                break;
            case 14:
                manufacturerName ="Samsung Electronics Co Ltd (KR)";
                break;
            case 15:
                manufacturerName ="Hynix (KR)";
                break;
            case 16:
                manufacturerName ="LG-Semiconductors Co Ltd (KR)";
                break;
            case 17:
                manufacturerName ="Emosyn-EM Microelectronics (US)";
                break;
            case 18:
                manufacturerName ="INSIDE Technology (FR)";
                break;
            // The "(reserved)" marker is part of the returned text, so callers that show or store
            // the name get it verbatim.
            case 19:
                manufacturerName ="ORGA Kartensysteme GmbH (DE)";
                // Renesas appears under two codes, 32 and 65, with different names, so a name does
                // not map back to a unique code; lookups only go from code to name.
                break;
            case 20:
                // Suffixes are not uniform: most are two-letter country codes, but some entries
                // use "Hong Kong" or "USA", and entry 92 has no parentheses at all, so callers
                // should not parse the suffix as a fixed two-letter code.
                manufacturerName ="Sharp Corporation (JP)";
                break;
            case 21:
                manufacturerName ="ATMEL (FR)";
                break;
            case 22:
                manufacturerName ="EM Microelectronic-Marin (CH)";
                break;
            case 23:
                manufacturerName ="SMARTRAC TECHNOLOGY GmbH (DE)";
                break;
            case 24:
                manufacturerName ="ZMD AG (DE))";
                break;
            case 25:
                manufacturerName ="XICOR Inc (US)";
                break;
            case 26:
                manufacturerName ="Sony Corporation (JP)";
                break;
            case 27:
                manufacturerName ="Malaysia Microelectronic Solutions Sdn Bhd (MY)";
                break;
            case 28:
                manufacturerName ="Emosyn (US)";
                break;
            case 29:
                manufacturerName ="Shanghai Fudan Microelectronics Co Ltd (CN)";
                break;
            case 30:
                manufacturerName ="Magellan Technology Pty Limited (AU)";
                break;
            case 31:
                // This entry and entry 104 contain non-ASCII characters, so any consumer that
                // writes, sends or displays names must handle Unicode text rather than assume
                // ASCII.
                manufacturerName ="Melexis NV BO (CH)";
                break;
            case 32:
                manufacturerName ="Renesas Technology Corp (JP)";
                break;
            case 33:
                manufacturerName ="TAGSYS (FR)";
                break;
            case 34:
                manufacturerName ="Transcore (US)";
                break;
            case 35:
                manufacturerName ="Shanghai Belling Corp Ltd (CN)";
                break;
            case 36:
                manufacturerName ="Masktech Germany GmbH (DE)";
                break;
            case 37:
                manufacturerName ="Innovision Research and Technology Plc (UK)";
                break;
            case 38:
                manufacturerName ="Hitachi ULSI Systems Co Ltd (JP)";
                break;
            case 39:
                manufacturerName ="Yubico AB (SE)";
                break;
            case 40:
                manufacturerName ="Ricoh (JP)";
                break;
            case 41:
                manufacturerName ="ASK (FR)";
                break;
            case 42:
                manufacturerName ="Unicore Microsystems LLC (RU)";
                break;
            case 43:
                manufacturerName ="Dallas semiconductor/Maxim (US)";
                break;
            case 44:
                manufacturerName ="Impinj Inc (US)";
                break;
            case 45:
                manufacturerName ="RightPlug Alliance (US)";
                break;
            case 46:
                manufacturerName ="Broadcom Corporation (US)";
                break;
            case 47:
                manufacturerName ="MStar Semiconductor Inc (TW)";
                break;
            case 48:
                manufacturerName ="BeeDar Technology Inc (US)";
                break;
            case 49:
                manufacturerName ="RFIDsec (DK)";
                break;
            case 50:
                manufacturerName ="Schweizer Electronic AG (DE)";
                break;
            case 51:
                manufacturerName ="AMIC Technology Corp (TW)";
                break;
            case 52:
                manufacturerName ="Mikron JSC (RU)";
                break;
            case 53:
                manufacturerName =" Fraunhofer Institute for Photonic Microsystems (DE)";
                break;
            case 54:
                manufacturerName ="IDS Microship AG (CH)";
                break;
            case 55:
                manufacturerName ="Kovio (US)";
                break;
            case 56:
                manufacturerName ="HMT Microelectronic Ltd (CH)";
                break;
            case 57:
                manufacturerName ="Silicon Craft Technology (TH)";
                break;
            case 58:
                manufacturerName ="Advanced Film Device Inc. (JP)";
                break;
            case 59:
                manufacturerName ="Nitecrest Ltd (UK)";
                break;
            case 60:
                manufacturerName ="Verayo Inc. (US)";
                break;
            case 61:
                manufacturerName ="HID Global (US)";
                break;
            case 62:
                manufacturerName ="Productivity Engineering Gmbh (DE)";
                break;
            case 63:
                manufacturerName ="Austriamicrosystems AG (reserved) (AT)";
                break;
            case 64:
                manufacturerName ="Gemalto SA (FR)";
                break;
            case 65:
                manufacturerName ="Renesas Electronics Corporation (JP)";
                break;
            case 66:
                manufacturerName ="3Alogics Inc (KR)";
                break;
            case 67:
                manufacturerName ="Top TroniQ Asia Limited (Hong Kong)";
                break;
            case 68:
                manufacturerName ="Gentag Inc (USA)";
                break;
            case 69:
                manufacturerName ="Invengo Information Technology Co.Ltd (CN)";
                break;
            case 70:
                manufacturerName ="Guangzhou Sysur Microelectronics, Inc (CN)";
                break;
            case 71:
                manufacturerName ="CEITEC S.A. (BR)";
                break;
            case 72:
                manufacturerName ="Shanghai Quanray Electronics Co. Ltd. (CN)";
                break;
            case 73:
                manufacturerName ="MediaTek Inc (TW)";
                break;
            case 74:
                manufacturerName ="Angstrem PJSC (RU)";
                break;
            case 75:
                manufacturerName ="Celisic Semiconductor (Hong Kong) Limited (CN)";
                break;
            case 76:
                manufacturerName ="LEGIC Identsystems AG (CH)";
                break;
            case 77:
                manufacturerName ="Balluff GmbH (DE)";
                break;
            case 78:
                manufacturerName ="Oberthur Technologies (FR)";
                break;
            case 79:
                manufacturerName ="Silterra Malaysia Sdn. Bhd. (MY)";
                break;
            case 80:
                manufacturerName ="DELTA Danish Electronics, Light & Acoustics (DK)";
                break;
            case 81:
                manufacturerName ="Giesecke & Devrient GmbH (DE)";
                break;
            case 82:
                manufacturerName ="Shenzhen China Vision Microelectronics Co., Ltd. (CN)";
                break;
            case 83:
                manufacturerName ="Shanghai Feiju Microelectronics Co. Ltd. (CN)";
                break;
            case 84:
                manufacturerName ="Intel Corporation (US)";
                break;
            case 85:
                manufacturerName ="Microsensys GmbH (DE)";
                break;
            case 86:
                manufacturerName ="Sonix Technology Co., Ltd. (TW)";
                break;
            case 87:
                manufacturerName ="Qualcomm Technologies Inc (US)";
                break;
            case 88:
                manufacturerName ="Realtek Semiconductor Corp (TW)";
                break;
            case 89:
                manufacturerName ="Freevision Technologies Co. Ltd (CN)";
                break;
            case 90:
                manufacturerName ="Giantec Semiconductor Inc. (CN)";
                break;
            case 91:
                manufacturerName ="JSC Angstrem-T (RU)";
                break;
            case 92:
                manufacturerName ="STARCHIP France";
                break;
            case 93:
                manufacturerName ="SPIRTECH (FR)";
                break;
            case 94:
                manufacturerName ="GANTNER Electronic GmbH (AT)";
                break;
            case 95:
                manufacturerName ="Nordic Semiconductor (NO)";
                break;
            case 96:
                manufacturerName ="Verisiti Inc (US)";
                break;
            case 97:
                manufacturerName ="Wearlinks Technology Inc. (CN)";
                break;
            case 98:
                manufacturerName ="Userstar Information Systems Co., Ltd (TW)";
                break;
            case 99:
                manufacturerName ="Pragmatic Printing Ltd. (UK)";
                break;
            case 100:
                manufacturerName ="Associação do Laboratório de Sistemas Integráveis Tecnológico – LSI-TEC (BR)";
                break;
            case 101:
                manufacturerName ="Tendyron Corporation (CN)";
                break;
            case 102:
                manufacturerName ="MUTO Smart Co., Ltd.(KR)";
                break;
            case 103:
                manufacturerName ="ON Semiconductor (US)";
                break;
            case 104:
                manufacturerName ="TÜBİTAK BİLGEM (TR)";
                break;
            case 105:
                manufacturerName ="Huada Semiconductor Co., Ltd (CN)";
                break;
            case 106:
                manufacturerName ="SEVENEY (FR))";
                break;
            case 107:
                manufacturerName ="ISSM (FR)";
                break;
            case 108:
                manufacturerName ="Wisesec Ltd (IL)";
                break;
            // The table jumps from 108 to 126; codes 109 to 125 and 127 have no entry and reach
            // default.
            case 126:
                manufacturerName ="Holtek (TW)";
                break;
            // Catches 0, 109 to 125, 127 and all negative byte values, giving a fixed placeholder
            // instead of null so callers can show or compare the result without a null check.
            default:
                manufacturerName = "Unknown";
                break;
        }
        // Returns exactly the string the matched branch assigned; no trimming or formatting is
        // applied, so spelling, spacing and punctuation of each table entry reach the caller
        // unchanged.
        return manufacturerName;
    }
}
