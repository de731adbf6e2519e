package samples.transactions.ejb.cmt.simple.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.transaction.RollbackException;

/**
 * The remote interface of the GlobalBankService session bean, which transfers
 * funds between accounts at two banks in one container managed transaction.
 */
public interface GlobalBankService extends EJBObject
{
    /** Moves the amount; RollbackException: failed, both banks unchanged. */
    void transferFunds(String fromBank, String fromAccountId, String toBank,
        String toAccountId, double amount) throws RollbackException, RemoteException;

    double getFromAccountOldBalance() throws RemoteException;

    double getFromAccountNewBalance() throws RemoteException;

    double getToAccountOldBalance() throws RemoteException;

    double getToAccountNewBalance() throws RemoteException;

    String getMessage() throws RemoteException;
}
