package samples.transactions.ejb.cmt.simple.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface of the GlobalBankService session bean.
 */
public interface GlobalBankServiceHome extends EJBHome
{
    GlobalBankService create() throws CreateException, RemoteException;
}
