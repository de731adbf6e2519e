<html>
<head><title>Global Transaction</title></head>
<body>
<h1>Transfer funds between two banks</h1>
<p>${message}</p>
<form action="GlobalCmtServlet" method="post">
  From bank <input name="from_bank"> account <input name="from_account_id"><br>
  To bank <input name="to_bank"> account <input name="to_account_id"><br>
  Amount <input name="transfer_amount">
  <input type="submit" value="Transfer">
</form>
<table border="1">
  <tr><th></th><th>Old balance</th><th>Amount</th><th>New balance</th></tr>
  <tr><td>From account</td><td id="from_acct_old_bal">${from_acct_old_bal}</td>
    <td>${from_acct_amount}</td><td id="from_acct_new_bal">${from_acct_new_bal}</td></tr>
  <tr><td>To account</td><td id="to_acct_old_bal">${to_acct_old_bal}</td>
    <td>${to_acct_amount}</td><td id="to_acct_new_bal">${to_acct_new_bal}</td></tr>
</table>
</body>
</html>
