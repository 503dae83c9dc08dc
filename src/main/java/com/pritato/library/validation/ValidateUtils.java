/*
 * Checks whole strings against the android.util.Patterns regexes. The methods are stateless
 * instance methods, so any instance gives the same results. matches() requires the entire input to
 * fit the pattern, not just a substring. A null argument throws NullPointerException from
 * matcher().
 */
package com.pritato.library.validation;

import android.util.Patterns;

public class ValidateUtils {

    /**
     * Validate Email
     */
    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Validate Domain
     */
    public boolean isValidDomainName(String domainName) {
        return Patterns.DOMAIN_NAME.matcher(domainName).matches();
    }

    /**
     * Validate IP
     */
    public boolean isValidIPAddress(String ipAddress) {
        return 	Patterns.IP_ADDRESS.matcher(ipAddress).matches();
    }

    /**
     * Validate WebURL
     */
    public boolean isValidURL(String webUrl) {
        return Patterns.WEB_URL.matcher(webUrl).matches();
    }

    /**
     * Validate Phone No.
     */
    public boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }
}
