package com.gardatix.mobile.core3;

/**
 * The account a purchase is made for; as JSON it is the purchase's developer payload.
 */
public class AccountAndType {

	private String accountName;
	private String accountType;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
