package samples.transactions.ejb.cmt.simple.servlet;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import samples.transactions.ejb.cmt.simple.ejb.GlobalBankService;
import samples.transactions.ejb.cmt.simple.ejb.GlobalBankServiceHome;

/**
 * This servlet demonstrates a simple implementation of methods demarcated for
 * global container managed transactions.  This is a very simple example designed
 * to elaborate the use of container managed global transactions.
 * <p>
 * This servlet transfers a stated monetary amount from one account to another.
 * The servlet delegates all the resources it needs to complete this operation to
 * the GlobalBankService session bean.
 *
 */
public class GlobalCmtServlet extends HttpServlet
{
    // used to get the handle to the GlobalBankService EJB
    private InitialContext m_context;

    // the GlobalBankService bean reference, created on first use; doGet is
    // synchronized, as all requests share it
    private GlobalBankService m_globalBankService;

    // this is the ejb resource-ref that this servlet uses.
    private final String GLOBAL_BANK_SERVICE_EJBHOME = 
        "java:comp/env/ejb/GlobalBankServiceEJBcmt";

    public String getServletInfo()
    {
        return "Servlet that calls the GlobalBankService bean.";
    }

    /**
     * Transfers the specified amount from one account to another.
     * <p>
     * For details, see the description of the corresponding
     * methods in the GlobalBankService session bean.
     * @param req The client request to the server.
     * @param res The server response to the client request.
     */
    public synchronized void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        String fromBank;
        String fromAccountId;
        String toBank;
        String toAccountId;
        double transferAmount=0;

        try
        {
            fromBank        = req.getParameter("from_bank");
            fromAccountId   = req.getParameter("from_account_id");
            toBank          = req.getParameter("to_bank");
            toAccountId     = req.getParameter("to_account_id");
            String amt = req.getParameter("transfer_amount");
            if(amt == null)
                amt = "0.0";
            transferAmount  = Double.parseDouble(amt);
        }
        catch(Throwable t)
        {
            // display error message
            req.setAttribute("message", 
                "Please correct your entries: " + t.getMessage());
            displayPage(req, res, "/GlobalTransaction.jsp");
            return;
        }


        try
        {
            if (m_globalBankService == null)
                m_globalBankService = getGlobalBankService();

            // perform the transfer:
            // see GlobalBankService.transferFunds() description for details:
            m_globalBankService.transferFunds(fromBank, fromAccountId, 
                toBank, toAccountId, transferAmount);

            // display message upon completion of transaction:
            req.setAttribute("message", "Transfer of funds was successfully completed. ");
            req.setAttribute("from_acct_new_bal", 
                "" + m_globalBankService.getFromAccountNewBalance());
            req.setAttribute("to_acct_new_bal", 
                "" +  m_globalBankService.getToAccountNewBalance());
            req.setAttribute("from_acct_amount", "-" + transferAmount);
            req.setAttribute("to_acct_amount", "+" + transferAmount);
        }
        catch(RemoteException re)
        {
            if(re.detail != null && re.detail.getMessage() != null)
                req.setAttribute("message", "TRANSFER FAILED: " 
                    + re.detail.getMessage());
            else if(re.getMessage() != null)
                req.setAttribute("message", "TRANSFER FAILED: " 
                    + re.getMessage());
            else
                req.setAttribute("message", "TRANSFER FAILED: " 
                    + m_globalBankService.getMessage());
            // the container may have discarded the bean: get a new one next time
            m_globalBankService = null;
        }
        catch(Throwable t)
        { 
            req.setAttribute("message", "TRANSFER FAILED: " + t.getMessage());
        }
        finally
        {
            // the bean is missing if its lookup failed or it was discarded
            if (m_globalBankService != null)
            {
                req.setAttribute("from_acct_old_bal", 
                    "" + m_globalBankService.getFromAccountOldBalance());
                req.setAttribute("to_acct_old_bal", 
                    "" + m_globalBankService.getToAccountOldBalance());
            }
        }

        // display form for next transaction processing or to terminate:
        displayPage(req, res, "/GlobalTransaction.jsp");
    }

    /**
     * POST requests are handled the same way as GET requests.
     * @param req The client request to the server.
     * @param res The server response to the client request.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        doGet(req, res);
    }

    /**
     * This method returns the server which implements the GlobalBankService's 
     * EJBHome interface.  
     * 
     * @return The GlobalBankService server reference.
     * @exception javax.servlet.ServletException thrown if an exception occurs while
     * locating the GlobalBankService server.
     */
    private GlobalBankService getGlobalBankService()
            throws ServletException
    {
        try
            {
            // get a JNDI context if we don't already have one:
            if (m_context == null)
                m_context = new InitialContext();

            // narrow the server reference to a GlobalBankService EJBHome:
            Object o = m_context.lookup(GLOBAL_BANK_SERVICE_EJBHOME);
            GlobalBankServiceHome globalBankServiceHome = (GlobalBankServiceHome)
                PortableRemoteObject.narrow(o, GlobalBankServiceHome.class);

            // create and return a GlobalBankService reference:
            return globalBankServiceHome.create();
            }
        catch (Throwable ex)
            {
            throw new ServletException("GlobalCmtServlet.getGlobalBankService(): "+ex);
            }
    }

    /**
     * Sets the servlet response to "text/html" and then uses the servlet 
     * context to locate and include the JSP for display.
     * <p> 
     * @param req The servlet request.
     * @param resp The servlet response.  The HTML of the page is set into the
     * response body so it can be rendered on the client.
     * @param page The name of the JSP page to include.
     * @exception ServletException
     * @exception IOException
     */
    private void displayPage(HttpServletRequest req, HttpServletResponse resp,
        String page) throws ServletException, IOException
    {
        resp.setContentType("text/html");
        RequestDispatcher disp = getServletContext().getRequestDispatcher(page);
        disp.include(req, resp);
    }
}
