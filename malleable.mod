/* PL de l'ordonnancement optimal des taches malleables lorsque les taches
   se terminent dans l'ordre 1..n (la tache i est la i-eme de la permutation).
   Les donnees (n, P, b, w, V) sont ecrites par GreedyScheme.generateGlpkData. */

param n, integer, >= 1;
param P;
param b{1..n};
param w{1..n};
param V{1..n};

/* C[j] : date de fin de la tache j, C[0] = 0 */
var C{0..n} >= 0;
/* a[i,j] : travail de la tache i entre C[j-1] et C[j] */
var a{i in 1..n, j in 1..i} >= 0;

minimize sumWC: sum{i in 1..n} w[i] * C[i];

s.t. start: C[0] = 0;
s.t. order{j in 1..n}: C[j] >= C[j-1];
s.t. work{i in 1..n}: sum{j in 1..i} a[i,j] = V[i];
s.t. rate{i in 1..n, j in 1..i}: a[i,j] <= b[i] * (C[j] - C[j-1]);
s.t. resources{j in 1..n}: sum{i in j..n} a[i,j] <= P * (C[j] - C[j-1]);

end;
