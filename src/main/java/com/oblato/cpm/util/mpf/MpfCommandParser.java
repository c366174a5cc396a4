/*
 * Parses the text output of an mpf product status command into a StatusProductInfo by splitting it
 * into lines and matching each line's start against the label constants inherited through
 * MpfCommandParserConst. Each recognised line fills one field. A fallback then settles the numeric
 * product code, and the inherited ProductCode lookups derive the name and component type from it.
 */
package com.oblato.cpm.util.mpf;

import com.oblato.cpm.util.ProductCode;
import com.oblato.cpm.util.ProductCodeException;

/** MAIN CLASS FOR THIS FILE: MpfCommandParser
 *  This class collects parsing helpers for the output of mpf commands.
 */

public class MpfCommandParser extends ProductCode
		implements MpfCommandParserConst {

	public MpfCommandParser() {
	}

	/**
	*  Parses product status output into a StatusProductInfo.
	*/
	public static StatusProductInfo statusProduct(String status) throws ProductCodeException
	{
		StatusProductInfo spi   = new StatusProductInfo();
		String            substr;
		String            pc;
		String[]          popList;
		String[]          lines;
		int               i;
		int               pos   = 0;
		boolean           wasIt = false;
		
		// Splitting on runs of newlines drops empty lines, so blank lines between entries are
		// never matched.
		lines = status.split("[\n]+");
		for (i = 0; i < lines.length; i++)
		{
			if (lines[i].startsWith(ICU_PRODUCT_NAME_PRODISIDENT))
			{
				pc  = null;
				// The extra 1 skips the single separator character after the label; trim then
				// removes surrounding spaces.
				pos = ICU_PRODUCT_NAME_PRODISIDENT.length() + 1;
				pc  = lines[i].substring(pos, lines[i].length()).trim();
				// A non-numeric value makes parseInt throw NumberFormatException, not
				// ProductCodeException.
				spi.productIdExists = (Integer.parseInt(pc));
				// Only this line and the Ident Block line set wasIt, so only they decide whether
				// parsing counts as successful.
				wasIt = true;
			} else
			if (lines[i].startsWith(ICU_PRODUCT_NAME_IDENT_BLOCK))
			{
				pos = ICU_PRODUCT_NAME_IDENT_BLOCK.length() + 1;
				substr = lines[i].substring(pos, lines[i].length()).trim();
				// matches needs the whole value to be "valid", so "invalid" or "valid x" give
				// false.
				spi.productIdValid = substr.matches("valid");
				wasIt = true;
			} else
			if (lines[i].startsWith(ICU_PRODUCT_NAME_PRODUCT_CODE)) 
			{
				pc  = null;
				pos = ICU_PRODUCT_NAME_PRODUCT_CODE.length() + 1;
				spi.productCodeStr = lines[i].substring(pos, lines[i].length()).trim();
				if (spi.productCodeStr.length() >= 4)
				{
					// Drops the first two characters and parses the rest, e.g. "AB1234" gives
					// 1234; shorter strings leave productCode at 0.
					pc = spi.productCodeStr.substring(2, spi.productCodeStr.length());
					spi.productCode = Integer.parseInt(pc);
				}
			} else
			if (lines[i].startsWith(ICU_PRODUCT_NAME_SERIALNO)) 
			{
				pos = ICU_PRODUCT_NAME_SERIALNO.length() + 1;
				spi.serialNumber = lines[i].substring(pos, lines[i].length()).trim();
			} else
			if (lines[i].startsWith(ICU_PRODUCT_NAME_PRODOPTS)) 
			{
				pos  = ICU_PRODUCT_NAME_PRODOPTS.length() + 1;
				// Options are separated by one or more spaces.
				popList = lines[i].substring(pos, lines[i].length()).trim().split("[ ]+");
				spi.productOptions = popList;
			}
		}
		// no code parsed yet: take it from characters 4..6 of the code string, else default to 30
		if ((spi.productCode == 0))
		{
			if (spi.productCodeStr != null)
			{
				if (spi.productCodeStr.length() > 6)
				{
					// Reached when the earlier parse gave 0; characters 4 and 5 are parsed
					// instead.
					spi.productCode = Integer.parseInt(spi.productCodeStr.substring(4, 6));
				} else
				{
					spi.productCode = 30;
				}
			} else {
				spi.productCode = 30;
			}
		}
		// Runs after the fallback so the lookups always get a nonzero code or 30.
		spi.productName    = productName(spi.productCode);
		spi.componentType  = productComponentType(spi.productCode);
		// Checked only after every field is filled, so output lacking both ident lines fails with
		// -2 even when other fields parsed.
		if (wasIt == false) 
		{
			throw new ProductCodeException(-2);
		}
		return spi;
	}
}
