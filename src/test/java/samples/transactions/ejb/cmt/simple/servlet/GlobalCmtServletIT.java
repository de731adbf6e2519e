/*
 * Drives the deployed servlet over HTTP and checks the HTML it returns for each transfer outcome.
 * transfer always debits bank1 account 101 and returns the page text, and balance pulls one
 * displayed number out of that page by element id. Each successful call changes the shared
 * database, so the tests compare old and new balances within one page, or between two calls,
 * rather than against fixed values.
 */
package samples.transactions.ejb.cmt.simple.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Transfers through the servlet of the application that the build started.
 */
public class GlobalCmtServletIT
{
    private static String transfer(String toBank, String toAccountId, String amount) throws Exception
    {
        URL url = new URL("http://localhost:8080/GlobalCmtServlet?from_bank=bank1"
            + "&from_account_id=101&to_bank=" + toBank + "&to_account_id=" + toAccountId
            + "&transfer_amount=" + amount);
        try (InputStream in = url.openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static double balance(String page, String id)
    {
        // Captures the text between id="x"> and the next <, so for id="to_acct_old_bal">50.0< this
        // yields 50.0.
        Matcher m = Pattern.compile("id=\"" + id + "\">([^<]+)<").matcher(page);
        assertTrue(id + " in " + page, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void transfersBetweenBanks() throws Exception
    {
        String page = transfer("bank2", "201", "25");
        assertTrue(page, page.contains("Transfer of funds was successfully completed"));
        assertEquals(balance(page, "from_acct_old_bal") - 25, balance(page, "from_acct_new_bal"), 0.001);
        assertEquals(balance(page, "to_acct_old_bal") + 25, balance(page, "to_acct_new_bal"), 0.001);
    }

    @Test
    public void rollsBackDebitWhenToAccountIsUnknown() throws Exception
    {
        String first = transfer("bank2", "999", "10");
        assertTrue(first, first.contains("TRANSFER FAILED: no account 999 at bank2"));
        String second = transfer("bank2", "999", "10");
        // The debit ran before the credit failed, so if it had not been rolled back, the second
        // call's old balance would be 10 lower.
        assertEquals(balance(first, "from_acct_old_bal"), balance(second, "from_acct_old_bal"), 0.001);
    }

    @Test
    public void rejectsNonNumericAmount() throws Exception
    {
        assertTrue(transfer("bank2", "201", "abc").contains("Please correct your entries"));
    }

    @Test
    public void recoversAfterTheBeanIsDiscarded() throws Exception
    {
        // An empty to_bank makes this call fail, and the next call must still succeed through the
        // same servlet.
        assertTrue(transfer("", "201", "10").contains("TRANSFER FAILED"));
        assertTrue(transfer("bank2", "201", "10").contains("Transfer of funds was successfully completed"));
    }
}
