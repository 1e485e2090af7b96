/*
 * Flat holder of String values, each bound to one fixed JSON key: mostly "B" plus a number, plus
 * "BF01", "KSN", "PosType" and two round-number keys. It does no parsing, padding, splitting or
 * checking of its own, so whatever a JSON mapper or caller supplies is stored as is, and a field
 * never set stays null. Unknown keys are skipped when reading, so a key spelled differently from
 * the annotations below is dropped without an error. Every field is public and also has a plain
 * getter and setter, so callers can use either path. It is Serializable, and every field is a
 * String.
 */
package com.garvotia.entity.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KSCustomISO8583 implements Serializable {

    /**
     * Fields are not declared in numeric order. The key each one binds to comes only from its
     * annotation, not from its position in the class.
     */
    @JsonProperty("B04")
    public String b04;

    @JsonProperty("B07")
    public String b07;

    @JsonProperty("B11")
    public String b11;

    @JsonProperty("B22")
    public String b22;

    @JsonProperty("B23")
    public String b23;

    @JsonProperty("B25")
    public String b25;

    @JsonProperty("B26")
    public String b26;

    @JsonProperty("B36")
    public String b36;

    @JsonProperty("B38")
    public String b38;

    @JsonProperty("B41")
    public String b41;

    @JsonProperty("B42")
    public String b42;

    @JsonProperty("B48")
    public String b48;

    @JsonProperty("B49")
    public String b49;

    @JsonProperty("B52")
    public String b52;

    @JsonProperty("B53")
    public String b53;

    @JsonProperty("B54")
    public String b54;

    @JsonProperty("B55")
    public String b55;

    @JsonProperty("B60")
    public String b60;

    @JsonProperty("B61")
    public String b61;

    @JsonProperty("B62")
    public String b62;

    @JsonProperty("B63")
    public String b63;

    @JsonProperty("B64")
    public String b64;

    /**
     * Three-digit keys such as "B601" are separate top-level JSON keys. This class does not derive
     * them from, or split them out of, "B60", "B61" or "B62", so each one is read and written on
     * its own.
     */
    @JsonProperty("B601")
    public String b601;

    @JsonProperty("B612")
    public String b612;

    @JsonProperty("B622")
    public String b622;

    @JsonProperty("B623")
    public String b623;

    @JsonProperty("B604")
    public String b604;

    @JsonProperty("B605")
    public String b605;

    @JsonProperty("B613")
    public String b613;

    @JsonProperty("B614")
    public String b614;

    @JsonProperty("B624")
    public String b624;

    @JsonProperty("B611")
    public String b611;

    @JsonProperty("B621")
    public String b621;

    @JsonProperty("B602")
    public String b602;

    @JsonProperty("B603")
    public String b603;

    /**
     * b19 is declared here, away from the other two-digit fields, but it binds to "B19" just the
     * same.
     */
    @JsonProperty("B19")
    public String b19;

    @JsonProperty("B615")
    public String b615;

    @JsonProperty("B625")
    public String b625;

	/**
	 * This tab-indented block adds the remaining two-digit numbers. Together with the block above,
	 * each number from 1 to 64 has a field except 39, so a JSON "B39" is skipped on read. Number 5
	 * is keyed "B5", as noted below.
	 */
	@JsonProperty("B01")
	public String b01;
	@JsonProperty("B02")
	public String b02;
	@JsonProperty("B03")
	public String b03;
	@JsonProperty("B06")
	public String b06;
	@JsonProperty("B08")
	public String b08;
	@JsonProperty("B09")
	public String b09;
	@JsonProperty("B10")
	public String b10;
	@JsonProperty("B12")
	public String b12;
	@JsonProperty("B13")
	public String b13;
	@JsonProperty("B14")
	public String b14;
	@JsonProperty("B15")
	public String b15;
	@JsonProperty("B16")
	public String b16;
	@JsonProperty("B17")
	public String b17;
	@JsonProperty("B18")
	public String b18;
	@JsonProperty("B20")
	public String b20;
	@JsonProperty("B21")
	public String b21;
	@JsonProperty("B24")
	public String b24;
	@JsonProperty("B27")
	public String b27;
	@JsonProperty("B28")
	public String b28;
	@JsonProperty("B29")
	public String b29;
	@JsonProperty("B30")
	public String b30;
	@JsonProperty("B31")
	public String b31;
	@JsonProperty("B32")
	public String b32;
	@JsonProperty("B33")
	public String b33;
	@JsonProperty("B34")
	public String b34;
	@JsonProperty("B35")
	public String b35;
	@JsonProperty("B37")
	public String b37;
	@JsonProperty("B40")
	public String b40;
	@JsonProperty("B43")
	public String b43;
	@JsonProperty("B44")
	public String b44;
	@JsonProperty("B45")
	public String b45;
	@JsonProperty("B46")
	public String b46;
	@JsonProperty("B47")
	public String b47;
	/**
	 * Keyed "B5" with no leading zero, unlike "B01" to "B09". A JSON key "B05" does not reach this
	 * field and is dropped on read, and writing emits "B5".
	 */
	@JsonProperty("B5")
	public String b5;
	@JsonProperty("B50")
	public String b50;
	@JsonProperty("B51")
	public String b51;
	@JsonProperty("B56")
	public String b56;
	@JsonProperty("B57")
	public String b57;
	@JsonProperty("B58")
	public String b58;
	@JsonProperty("B59")
	public String b59;

	/**
	 * "BF01" is the only B key with a letter after the B. It binds to bf01 and to the accessors
	 * getBf01 and setBf01.
	 */
	@JsonProperty("BF01")
	public String bf01;

    /**
     * From here on the keys use mixed case. With Jackson's default settings, key matching is
     * case-sensitive, so for example "ksn" or "posType" in incoming JSON would not fill these
     * fields.
     */
    @JsonProperty("KSN")
    public String ksn;

    @JsonProperty("PosType")
    public String posType;

    /**
     * "EnckeyRoundNumber" has a lowercase k, while "PinKeyRoundNumber" below has an uppercase K.
     * Each key has to arrive spelled exactly as annotated.
     */
    @JsonProperty("EnckeyRoundNumber")
    public String enckeyRoundNumber;

    @JsonProperty("PinKeyRoundNumber")
    public String pinKeyRoundNumber;

	/**
	 * The accessors below are plain pass-throughs with no trimming or null handling. Each getter
	 * and setter name gives the same implicit property name as its field, for example getB01 gives
	 * b01. Jackson therefore treats the field and its accessors as one property under the
	 * annotated key, so each value is written once.
	 */
	public String getB01() {
		return b01;
	}

	public String getB02() {
		return b02;
	}

	public String getB03() {
		return b03;
	}

	public String getB04() {
		return b04;
	}

	public String getB08() {
		return b08;
	}

	public String getB09() {
		return b09;
	}

	public String getB10() {
		return b10;
	}

	public String getB11() {
		return b11;
	}

	public String getB12() {
		return b12;
	}

	public String getB13() {
		return b13;
	}

	public String getB14() {
		return b14;
	}

	public String getB15() {
		return b15;
	}

	public String getB16() {
		return b16;
	}

	public String getB17() {
		return b17;
	}

	public String getB18() {
		return b18;
	}

	public String getB19() {
		return b19;
	}

	public String getB20() {
		return b20;
	}

	public String getB21() {
		return b21;
	}

	public String getB22() {
		return b22;
	}

	public String getB23() {
		return b23;
	}

	public String getB24() {
		return b24;
	}

	public String getB25() {
		return b25;
	}

	public String getB26() {
		return b26;
	}

	public String getB27() {
		return b27;
	}

	public String getB28() {
		return b28;
	}

	public String getB29() {
		return b29;
	}

	public String getB30() {
		return b30;
	}

	public String getB31() {
		return b31;
	}

	public String getB32() {
		return b32;
	}

	public String getB33() {
		return b33;
	}

	public String getB34() {
		return b34;
	}

	public String getB35() {
		return b35;
	}

	public String getB37() {
		return b37;
	}

	public String getB40() {
		return b40;
	}

	public String getB43() {
		return b43;
	}

	public String getB44() {
		return b44;
	}

	public String getB45() {
		return b45;
	}

	public String getB46() {
		return b46;
	}

	public String getB47() {
		return b47;
	}

	public String getB5() {
		return b5;
	}

	public String getB50() {
		return b50;
	}

	public String getB51() {
		return b51;
	}

	/**
	 * The getter sequence jumps from b51 to b54 here. Getters for b52 and b53, like those for b06,
	 * b07 and the other fields of the first block, sit further down.
	 */
	public String getB54() {
		return b54;
	}

	public String getB55() {
		return b55;
	}

	public String getB56() {
		return b56;
	}

	public String getB57() {
		return b57;
	}

	public String getB58() {
		return b58;
	}

	public String getB59() {
		return b59;
	}

	public String getB61() {
		return b61;
	}

	public String getB62() {
		return b62;
	}

	public String getB63() {
		return b63;
	}

	public String getB64() {
		return b64;
	}

	public String getBf01() {
		return bf01;
	}

	/**
	 * Setters store whatever is passed, including null or an empty string. No length, digit or
	 * format rule is enforced at this level.
	 */
	public void setB01(String b01) {
		this.b01 = b01;
	}

	public void setB02(String b02) {
		this.b02 = b02;
	}

	public void setB03(String b03) {
		this.b03 = b03;
	}

	public void setB04(String b04) {
		this.b04 = b04;
	}

	public void setB08(String b08) {
		this.b08 = b08;
	}

	public void setB09(String b09) {
		this.b09 = b09;
	}

	public void setB10(String b10) {
		this.b10 = b10;
	}

	public void setB11(String b11) {
		this.b11 = b11;
	}

	public void setB12(String b12) {
		this.b12 = b12;
	}

	public void setB13(String b13) {
		this.b13 = b13;
	}

	public void setB14(String b14) {
		this.b14 = b14;
	}

	public void setB15(String b15) {
		this.b15 = b15;
	}

	public void setB16(String b16) {
		this.b16 = b16;
	}

	public void setB17(String b17) {
		this.b17 = b17;
	}

	public void setB18(String b18) {
		this.b18 = b18;
	}

	public void setB19(String b19) {
		this.b19 = b19;
	}

	public void setB20(String b20) {
		this.b20 = b20;
	}

	public void setB21(String b21) {
		this.b21 = b21;
	}

	public void setB22(String b22) {
		this.b22 = b22;
	}

	public void setB23(String b23) {
		this.b23 = b23;
	}

	public void setB24(String b24) {
		this.b24 = b24;
	}

	public void setB25(String b25) {
		this.b25 = b25;
	}

	public void setB26(String b26) {
		this.b26 = b26;
	}

	public void setB27(String b27) {
		this.b27 = b27;
	}

	public void setB28(String b28) {
		this.b28 = b28;
	}

	public void setB29(String b29) {
		this.b29 = b29;
	}

	public void setB30(String b30) {
		this.b30 = b30;
	}

	public void setB31(String b31) {
		this.b31 = b31;
	}

	public void setB32(String b32) {
		this.b32 = b32;
	}

	public void setB33(String b33) {
		this.b33 = b33;
	}

	public void setB34(String b34) {
		this.b34 = b34;
	}

	public void setB35(String b35) {
		this.b35 = b35;
	}

	public void setB37(String b37) {
		this.b37 = b37;
	}

	public void setB40(String b40) {
		this.b40 = b40;
	}

	public void setB43(String b43) {
		this.b43 = b43;
	}

	public void setB44(String b44) {
		this.b44 = b44;
	}

	public void setB45(String b45) {
		this.b45 = b45;
	}

	public void setB46(String b46) {
		this.b46 = b46;
	}

	public void setB47(String b47) {
		this.b47 = b47;
	}

	public void setB5(String b5) {
		this.b5 = b5;
	}

	public void setB50(String b50) {
		this.b50 = b50;
	}

	public void setB51(String b51) {
		this.b51 = b51;
	}

	public void setB54(String b54) {
		this.b54 = b54;
	}

	public void setB55(String b55) {
		this.b55 = b55;
	}

	public void setB56(String b56) {
		this.b56 = b56;
	}

	public void setB57(String b57) {
		this.b57 = b57;
	}

	public void setB58(String b58) {
		this.b58 = b58;
	}

	public void setB59(String b59) {
		this.b59 = b59;
	}

	public void setB61(String b61) {
		this.b61 = b61;
	}

	public void setB62(String b62) {
		this.b62 = b62;
	}

	public void setB63(String b63) {
		this.b63 = b63;
	}

	public void setB64(String b64) {
		this.b64 = b64;
	}

	public void setBf01(String bf01) {
		this.bf01 = bf01;
	}

    /**
     * Accessors are not placed in numeric order either; getB06 is here although b06 is declared in
     * the tab-indented block. Find an accessor by its name, not by its position.
     */
    public String getB06() {
        return b06;
    }

    public String getB07() {
        return b07;
    }

    public String getB36() {
        return b36;
    }

    public String getB38() {
        return b38;
    }

    public String getB41() {
        return b41;
    }

    public String getB42() {
        return b42;
    }

    public String getB48() {
        return b48;
    }

    public String getB49() {
        return b49;
    }

    public String getB52() {
        return b52;
    }

    public String getB53() {
        return b53;
    }

    public String getB60() {
        return b60;
    }

    public void setB06(String b06) {
        this.b06 = b06;
    }

    public void setB07(String b07) {
        this.b07 = b07;
    }

    public void setB36(String b36) {
        this.b36 = b36;
    }

    public void setB38(String b38) {
        this.b38 = b38;
    }

    public void setB41(String b41) {
        this.b41 = b41;
    }

    public void setB42(String b42) {
        this.b42 = b42;
    }

    public void setB48(String b48) {
        this.b48 = b48;
    }

    public void setB49(String b49) {
        this.b49 = b49;
    }

    public void setB52(String b52) {
        this.b52 = b52;
    }

    public void setB53(String b53) {
        this.b53 = b53;
    }

    public void setB60(String b60) {
        this.b60 = b60;
    }

    /**
     * ksn and posType are stored and returned unchanged, like every other field; this class gives
     * them no meaning of its own.
     */
    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    /**
     * The accessor names keep the field's lowercase k in "Enck", so getEnckeyRoundNumber and
     * setEnckeyRoundNumber pair with the field enckeyRoundNumber.
     */
    public String getEnckeyRoundNumber() {
        return enckeyRoundNumber;
    }

    public void setEnckeyRoundNumber(String enckeyRoundNumber) {
        this.enckeyRoundNumber = enckeyRoundNumber;
    }

    public String getPinKeyRoundNumber() {
        return pinKeyRoundNumber;
    }

    public void setPinKeyRoundNumber(String pinKeyRoundNumber) {
        this.pinKeyRoundNumber = pinKeyRoundNumber;
    }

    /**
     * Three-digit getters are grouped in runs of five (601 to 605, 611 to 615, 621 to 625), unlike
     * the fields, which are declared in mixed order.
     */
    public String getB601() {
        return b601;
    }

    public String getB602() {
        return b602;
    }

    public String getB603() {
        return b603;
    }

    public String getB604() {
        return b604;
    }

    public String getB605() {
        return b605;
    }

    public String getB611() {
        return b611;
    }

    public String getB612() {
        return b612;
    }

    public String getB613() {
        return b613;
    }

    public String getB614() {
        return b614;
    }

    public String getB615() {
        return b615;
    }

    public String getB621() {
        return b621;
    }

    public String getB622() {
        return b622;
    }

    public String getB623() {
        return b623;
    }

    public String getB624() {
        return b624;
    }

    public String getB625() {
        return b625;
    }

    /**
     * Like the two-digit setters, these store the value unchanged. Setting b60 does not touch b601
     * to b605, and setting those does not touch b60.
     */
    public void setB601(String b601) {
        this.b601 = b601;
    }

    public void setB602(String b602) {
        this.b602 = b602;
    }

    public void setB603(String b603) {
        this.b603 = b603;
    }

    public void setB604(String b604) {
        this.b604 = b604;
    }

    public void setB605(String b605) {
        this.b605 = b605;
    }

    public void setB611(String b611) {
        this.b611 = b611;
    }

    public void setB612(String b612) {
        this.b612 = b612;
    }

    public void setB613(String b613) {
        this.b613 = b613;
    }

    public void setB614(String b614) {
        this.b614 = b614;
    }

    public void setB615(String b615) {
        this.b615 = b615;
    }

    public void setB621(String b621) {
        this.b621 = b621;
    }

    public void setB622(String b622) {
        this.b622 = b622;
    }

    public void setB623(String b623) {
        this.b623 = b623;
    }

    public void setB624(String b624) {
        this.b624 = b624;
    }

    public void setB625(String b625) {
        this.b625 = b625;
    }
}
