package samples.transactions.ejb.cmt.simple.ejb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.RollbackException;

/**
 * Stateful session bean whose methods run in a global container managed
 * transaction (Required, see ejb-jar.xml) that spans the DataSources of both
 * banks. It keeps the balances and the message of the last transfer.
 */
public class GlobalBankServiceBean implements SessionBean
{
    private SessionContext m_sessionContext;

    private double m_fromAccountOldBalance;
    private double m_fromAccountNewBalance;
    private double m_toAccountOldBalance;
    private double m_toAccountNewBalance;
    private String m_message;

    public void ejbCreate()
    {
    }

    /**
     * Debits the from account, then credits the to account.  On any failure
     * the transaction is marked for rollback, so neither bank is changed.
     */
    public void transferFunds(String fromBank, String fromAccountId,
        String toBank, String toAccountId, double amount) throws RollbackException
    {
        m_fromAccountOldBalance = m_fromAccountNewBalance = 0;
        m_toAccountOldBalance = m_toAccountNewBalance = 0;
        m_message = null;
        try
        {
            double[] from = addToBalance(fromBank, fromAccountId, -amount);
            m_fromAccountOldBalance = from[0];
            m_fromAccountNewBalance = from[1];
            double[] to = addToBalance(toBank, toAccountId, amount);
            m_toAccountOldBalance = to[0];
            m_toAccountNewBalance = to[1];
        }
        catch (NamingException | SQLException e)
        {
            m_sessionContext.setRollbackOnly();
            m_message = e.getMessage();
            throw new RollbackException(m_message);
        }
    }

    /**
     * Adds the amount to an account's balance.
     * @return the old and the new balance.
     */
    private double[] addToBalance(String bank, String accountId, double amount)
        throws NamingException, SQLException
    {
        DataSource dataSource = (DataSource)
            new InitialContext().lookup("java:comp/env/jdbc/" + bank);
        try (Connection con = dataSource.getConnection();
             PreparedStatement update = con.prepareStatement(
                 "UPDATE account a SET balance = a.balance + ? FROM account old"
                 + " WHERE a.id = ? AND old.id = a.id RETURNING old.balance, a.balance"))
        {
            update.setDouble(1, amount);
            update.setString(2, accountId);
            ResultSet rs = update.executeQuery();
            if (!rs.next())
                throw new SQLException("no account " + accountId + " at " + bank);
            return new double[] { rs.getDouble(1), rs.getDouble(2) };
        }
    }

    public double getFromAccountOldBalance() { return m_fromAccountOldBalance; }

    public double getFromAccountNewBalance() { return m_fromAccountNewBalance; }

    public double getToAccountOldBalance() { return m_toAccountOldBalance; }

    public double getToAccountNewBalance() { return m_toAccountNewBalance; }

    public String getMessage() { return m_message; }

    public void setSessionContext(SessionContext context) { m_sessionContext = context; }

    public void ejbRemove() { }

    public void ejbActivate() { }

    public void ejbPassivate() { }
}
